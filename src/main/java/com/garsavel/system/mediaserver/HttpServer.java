package com.garsavel.system.mediaserver;

import android.os.Environment;
import android.util.Log;

import com.solnovik.engine.decrypt.DecryptStream;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.RequestLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HttpServer {
    private static final String TAG = "HttpServer";
    /**
     * Guards mHttpFileServer so that creating and releasing the server cannot overlap.
     */
    private static final Object mHttpServerLock = new Object();
    private static HttpFileServer mHttpFileServer = null;

    private static final EncMediaRequestHandler mHttpEncMediaHandler = 
        new EncMediaRequestHandler();

    /**
     * Filled inside createHttpServer; the key is the same on every call, so a repeated put
     * replaces the entry rather than adding a second one.
     */
    private static final Map<String, HttpRequestHandler> mHttpHandlers =
        new HashMap<String, HttpRequestHandler>();

    public static void createHttpServer() {
        synchronized (mHttpServerLock) {
            if (mHttpFileServer != null) {
                return;
            }

            mHttpHandlers.put("/EncMedia/*", mHttpEncMediaHandler);
            // create returns null when setup throws; the field then stays null and the next
            // createHttpServer call tries again.
            mHttpFileServer = HttpFileServer.create(8100, mHttpHandlers);
        }
    }

    public static void release() {
        synchronized (mHttpServerLock) {
            if (mHttpFileServer != null) {
                // exit can block for up to ten seconds while this lock is held, so a concurrent
                // create waits that long.
                mHttpFileServer.exit();
                mHttpFileServer = null;
            }
        }
    }

    private static class EncMediaRequestHandler implements HttpRequestHandler {
        private static final String TAG = "FileRequestHandler";

        /**
         * With this true, every request and response is written to the log at error level.
         */
        private static final boolean DEBUG = true;

        public void handle(HttpRequest request, HttpResponse response,
                HttpContext context) throws HttpException, IOException {
            DecryptStream stream = null;
            if (DEBUG) {
                // dump request
                dumpRequest(request);
            }

            String filename = null;
            String schema = null;
            String url = null;
            // Starts from containsHeader and is cleared below if getHeaders yields nothing, so a
            // range is honoured only when a header value can be read.
            boolean rangeRequest = request.containsHeader("Range");
            String rangeHeader = "";
            int[] ranges = null;
            int start = 0;
            int end = 0;

            Header[] headers = request.getHeaders("Range");
            if (headers != null && headers.length > 0) {
                // Only the first Range header is used.
                rangeHeader = headers[0].getValue();
            } else {
                rangeRequest = false;
            }

            Map<String, String> params = parseQuery(request.getRequestLine());
            // Values come raw from getRawQuery, so they are percent-decoded here; for example
            // url=%2Fsdcard%2Fa.mp4 becomes /sdcard/a.mp4.
            schema = params.get("schema") != null ? URLDecoder.decode(
                    params.get("schema"), "utf8") : null;
            url = params.get("url") != null ? URLDecoder.decode(
                    params.get("url"), "utf8") : null;

            if (schema == null || url == null || (
                    0 != schema.compareToIgnoreCase("file") && 
                        0 != schema.compareToIgnoreCase("http"))
                    || (0 == schema.compareToIgnoreCase("file") && !isInStorage(url))) {
                filename = null;
            } else {
                filename = schema + "://" + url;
            }

            if (filename != null) {
                // A null stream is taken to mean the file does not exist, and the request gets a
                // 404.
                stream = DecryptStream.create(filename);
                if (stream == null) {
                    // file not exists
                    response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                    return;
                } else {
                    // file found
                    int length = stream.getLength();
                    start = 0;
                    // The default range is the whole stream; for a length of 1000 that is 0..999.
                    end = length - 1;

                    // process range
                    if (rangeRequest) {
                        // A null result from parseRange keeps the whole range; bounds that are not
                        // numbers make parseRange throw NumberFormatException out of handle.
                        ranges = parseRange(rangeHeader, length);
                        if (ranges != null) {
                            start = ranges[0];
                            end = ranges[1];
                        }

                        // An open end (-1) or an end past the data is clamped; with length 1000,
                        // "bytes=500-" gives 500..999 and "bytes=0-5000" gives 0..999.
                        if (end < 0 || end >= length) {
                            end = length - 1;
                        }
                        // Moves the stream to start before the entity reads from it.
                        stream.skip(start);
                    }

                    BasicHttpEntity entity = new BasicHttpEntity();
                    entity.setContentType("application/octet-stream");
                    entity.setContent(stream);
                    response.setEntity(entity);
                    response.addHeader("Connection", "keep-alive");
                    if (rangeRequest) {
                        // limit the stream to the end of the range
                        stream.setLength(end + 1);

                        // Built from the clamped bounds; for example "bytes 500-999/1000".
                        response.addHeader("Content-Range", "bytes "
                                + start
                                + "-"
                                + end
                                + "/"
                                + Integer.toString(length));

                        // Inclusive count of the range; 500..999 gives 500.
                        response.setHeader("Content-Length", Integer
                                .toString(end - start + 1));

                        response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
                    } else {
                        response.setHeader("Content-Length", Integer
                                .toString(length));

                        response.setStatusCode(HttpStatus.SC_OK);
                    }
                }
            } else {
                // invalid url
                response.setStatusCode(HttpStatus.SC_FORBIDDEN);
            }

            if (DEBUG) {
                // dump response
                dumpResponse(response);
            }
        }

        /**
         * Splits the raw query on & and at the first = of each piece. Pieces with no = or an empty
         * name are dropped, a later duplicate name replaces an earlier one, and a value may
         * contain further = signs. URI.create throws IllegalArgumentException for a malformed URI.
         */
        private Map<String, String> parseQuery(RequestLine line) {
            Map<String, String> map = new HashMap<String, String>();

            URI uri = URI.create(line.getUri());
            String[] params = uri.getRawQuery() != null ? uri.getRawQuery().split("&") : null;
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    int index = params[i].indexOf("=");
                    if (index > 0) {
                        // only parameters with a name
                        String name = params[i].substring(0, index);
                        String value = params[i].substring(index + 1);
                        map.put(name, value);
                    }
                }
            }

            return map;
        }

        /* Files are served from the shared storage, where the media lives, and nowhere else. */
        private boolean isInStorage(String path) {
            // Canonical paths resolve ".." and symbolic links before the compare, so a path that
            // climbs out of storage is rejected. The appended separator stops a sibling folder
            // that only shares the storage path as a prefix from matching.
            try {
                return new File(path).getCanonicalPath().startsWith(
                        Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Returns [start, end], with end -1 when open, or null for a header shorter than 8
         * characters. substring(6) drops the first six characters (the "bytes=" unit) without
         * checking them. "bytes=100-199" gives [100, 199]. "bytes=200-" gives [200, -1], because
         * split drops the trailing empty string. With length 1000, "bytes=-300" gives [700, -1].
         */
        private int[] parseRange(String range, int length) {
            range = range.trim();
            if (range == null || range.length() < 8) {
                return null;
            }

            range = range.substring(6);
            // of several ranges the first one is served
            String[] ranges = range.split(",")[0].trim().split("-");
            if (ranges == null || ranges.length < 1) {
                return null;
            }

            int[] segment = new int[2];
            if (ranges[0].length() == 0) {
                // "-N" asks for the last N bytes
                segment[0] = Math.max(0, length - Integer.parseInt(ranges[1]));
                segment[1] = -1;
            } else {
                segment[0] = Integer.parseInt(ranges[0]);
                segment[1] = ranges.length > 1 ? Integer.parseInt(ranges[1]) : -1;
            }

            return segment;
        }

        /**
         * Logs the request line, every header and the decoded query of the request.
         */
        private void dumpRequest(HttpRequest request) {
            Header[] headers = request.getAllHeaders();

            Log.e(TAG, "dumpRequest, request line: " + request.getRequestLine()
                    + ", version: " + request.getProtocolVersion());
            for (int i = 0; i < headers.length; i++) {
                Log.e(TAG, "dumpRequest, header[" + i + "], name: "
                        + headers[i].getName() + ", value: "
                        + headers[i].getValue());
            }

            URI uri = URI.create(request.getRequestLine().getUri());
            Log.e(TAG, "dumpRequest, query: " + uri.getQuery());

        }

        /**
         * Logs the status line and every header of the response after handle has filled it in.
         */
        private void dumpResponse(HttpResponse response) {
            Log.e(TAG, "dumpResponse, status: " + response.getStatusLine());
            Header[] headers = response.getAllHeaders();
            for (int i = 0; i < headers.length; i++) {
                Log.e(TAG, "dumpResponse, header[" + i + "], name: "
                        + headers[i].getName() + ", value: "
                        + headers[i].getValue());
            }
        }
    }

}
