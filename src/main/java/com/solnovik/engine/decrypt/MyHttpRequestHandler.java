/*
 * Serves each proxy request. The request path, minus its leading slash, is taken as a source
 * address and checked by opening a plain stream: an HTTP connection, or a readable file under
 * external storage. If that works, the plain stream is closed and replaced by a DecryptStream,
 * which is sent back as the response body with its payload length. Sources that can't be opened
 * get a 404.
 */
package com.solnovik.engine.decrypt;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

class MyHttpRequestHandler implements HttpRequestHandler {
	private final static String TAG = "MyHttpRequestHandler";

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) throws HttpException, IOException {
		String url = request.getRequestLine().getUri();
		if (url != null && url.length() > 1) {
			url = url.substring(1);
		}
		
		// A one-element array lets prepareStream hand back the length alongside the stream.
		int[] length = new int[] {-1};
		InputStream inputStream = prepareStream(url, length);
		Log.e(TAG, "handle, url: " + url + ", length: " + length[0]);
		if (inputStream != null) {
			try {
				// that stream only showed the source is there: the decrypting one replaces it
				inputStream.close();
				inputStream = DecryptStream.create(url);
				
				MyStreamEntity body = new MyStreamEntity(inputStream,
						((DecryptStream)inputStream).getLength());
				response.setStatusCode(200);
				response.setHeader(HTTP.CONTENT_TYPE, "video/*");
				response.setEntity(body);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			response.setStatusCode(404);
		}
	}

	private InputStream prepareStream(String url, int[] length)
			throws IOException {
		InputStream inputStream = null;
		String scheme, path;

		int index = url.indexOf(':');
		if (index != -1) {
			scheme = url.substring(0, index);
			path = url.substring(index + 1);
		} else {
			scheme = "";
			path = url;
		}

		if (scheme == null || path == null) {
			Log.e(TAG, "prepareStream, invalid url: " + url);
			return null;
		}

		if (scheme.equalsIgnoreCase("http")) {
			Log.e(TAG, "prepareStream, uri: " + url);
			URL sourceUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) sourceUrl
					.openConnection();
			inputStream = conn.getInputStream();
			length[0] = conn.getContentLength();
		} else {
			// Any scheme other than http, or no scheme at all, is treated as a file path after URL
			// decoding, so "%20" becomes a space.
			File file = new File(Uri.decode(path));
			// files are served from the shared storage, where the media lives, and nowhere else
			if (!file.exists() || !file.canRead() || !file.isFile() || !file.getCanonicalPath()
					.startsWith(Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator)) {
				Log.e(TAG, "prepareStream error, exists: " + file.exists()
						+ ", canRead: " + file.canRead() + ", isFile: "
						+ file.isFile() + ", path: " + path);
				return null;
			}

			// The int cast wraps for files of 2 GiB or more.
			length[0] = (int) file.length();
			inputStream = new FileInputStream(file);

			Log.e(TAG, "file======================length: " + length[0]);
		}

		return inputStream;
	}

	private static class MyStreamEntity extends InputStreamEntity {
		/**
		 * A length of -1 tells InputStreamEntity that the size is unknown.
		 */
		public MyStreamEntity(InputStream instream, long length) {
			super(instream, length);
		}

		@Override
		public void consumeContent() {
			Log.e(TAG, "consumeContent================");
			try {
				InputStream inputStream = getContent();
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
