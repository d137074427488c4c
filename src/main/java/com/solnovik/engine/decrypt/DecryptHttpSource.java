/*
 * Presents an HTTP resource as a seekable source. Each seek to a new offset drops the current body
 * and sends a fresh GET with "Range: bytes=offset-", and reads then continue forward on that body.
 * mCurrentOffset records where the open body stands, so only a mismatch triggers a new request.
 * mTotalSize comes from the Content-Range total, or from the body length on a plain 200 answer. If
 * a request fails, both the offset and the size drop to -1.
 */
package com.solnovik.engine.decrypt;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class DecryptHttpSource implements DecryptSource
{
    private boolean VERBOSE = false;
    private String TAG = "";


	@Override
	public boolean open(String uri) {
    	try {
    		mURL = new URL(uri);
    		// Requests from offset 0 straight away, so length() is known as soon as open returns.
    		seekTo(0);
    		return true;
    	}
    	catch (MalformedURLException ex) {
    		ex.printStackTrace();
    	}
    	catch (IOException ex) {
			ex.printStackTrace();
    	}
    	
    	return false;
	}

	@Override
	public void close() {
		teardownConnection();
	}

	@Override
	public long length() throws IOException {
		return mTotalSize;
	}

	@Override
	public void seek(long offset) throws IOException {
		// Sends no new request when the body already stands at offset.
		if (mCurrentOffset != offset) {
			seekTo(offset);
		}
	}

	@Override
	public int read(byte[] buf, int offset, int len) throws IOException {
		int byteCount = readAt(mCurrentOffset, buf, offset, len);
		// readAt returns 0 at end of body; this maps 0 to -1 so callers see end of stream.
		return ((byteCount > 0)?byteCount:-1);
	}

	@Override
	public int read(byte[] buf) throws IOException {
		int byteCount = readAt(mCurrentOffset, buf, 0, buf.length);
		return ((byteCount > 0)?byteCount:-1);
	}
	
	
	
	/**
	 * Stays -1 until a response gives a size, including when Content-Range can't be parsed.
	 */
	private long mTotalSize = -1;
	private InputStream mInputStream = null;
	private long mCurrentOffset = -1;
	private URL mURL = null;
	private void seekTo(long offset) throws IOException {
        teardownConnection();

        try {
	        OkHttpClient okClient = new OkHttpClient();
	        Request.Builder builder = new Request.Builder().url(mURL);
	        Response response;
	        boolean isRedirect;
	        int responseCode;
	        do {
                // Offset 0 sends no Range header, so the server is expected to answer 200 with the
                // whole body.
                if (offset > 0) {
                    builder.addHeader("Range", "bytes=" + offset + "-");
                }
                isRedirect = false;
                response = okClient.newCall(builder.build()).execute();
                
                responseCode = response.code();
                switch (responseCode)
                {
                    case HttpURLConnection.HTTP_MULT_CHOICE:
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                        // OkHttp follows the redirects it can: asking again gets the same answer
                        response.close();
                        throw new IOException("redirect not followed: " + responseCode);
                }
            } while (isRedirect);
            if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                String range = response.header("Content-Range");
                mTotalSize = -1;
                if (range != null) {
                    // Takes the total after the slash; for example, "bytes 500-999/1000" gives
                    // 1000, while "*" or a missing slash leaves -1.
                    int pos = range.lastIndexOf('/');
                    if (pos >= 0) {
                        try {
							mTotalSize = Long.parseLong(range.substring(pos + 1));
						} catch (NumberFormatException ex) {
						}
                    }
                }
            } else if (responseCode == HttpURLConnection.HTTP_OK) {
                // Some servers simply ignore our Range header and try
                // to send us the whole thing
                mTotalSize = response.body().contentLength();
            } else {
            	response.close();
            	throw new IOException();
            }
            
        	// A 200 answer to a ranged request starts at byte 0, not at offset, so it is rejected
        	// rather than read as if it were positioned.
        	if (offset > 0 && responseCode != HttpURLConnection.HTTP_PARTIAL) {
            	response.close();
            	throw new IOException();
            }
        	
            mInputStream = new BufferedInputStream(response.body().byteStream());
            mCurrentOffset = offset;       
        }
        catch (IOException ex) {
        	// After this reset, read() passes -1, which matches mCurrentOffset, so no request is
        	// sent. With no stream open, the read ends in the generic catch and returns -1, and a
        	// seek is needed to try again.
        	mTotalSize = -1;
        	mInputStream = null;
        	mCurrentOffset = -1;
        	
        	throw ex;
        }        
    }
	
	private int readAt(long offset, byte[] buf, int bufOffset, int len) throws IOException {
        int n;
        try {
            if (offset != mCurrentOffset) {
                seekTo(offset);
            }

			n = mInputStream.read(buf, bufOffset, len);
            if (n == -1) {
                n = 0;
            }
            // Advances only by the bytes actually read; 0 at end of body leaves the offset
            // unchanged.
            mCurrentOffset += n;

            if (VERBOSE) {
                Log.d(TAG, "readAt " + offset + " / " + len + " => " + n);
            }
        } catch (NoRouteToHostException e) {
            Log.w(TAG, "readAt " + offset + " / " + len + " => " + e);
            throw e;
        } catch (IOException e) {
            if (VERBOSE) {
                Log.d(TAG, "readAt " + offset + " / " + len + " => " + e);
            }
            // an error is not the end of the stream
            throw e;
        } catch (Exception e) {
            if (VERBOSE) {
                Log.d(TAG, "unknown exception " + e);
                Log.d(TAG, "readAt " + offset + " / " + len + " => " + -1);
            }
            return -1;
        }

        return n;
	}
	
    private void teardownConnection() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared even if close failed, so seekTo always starts with no open body.
            mInputStream = null;
        }
    }
}
