/*
 * An InputStream that decrypts a file or HTTP source as it is read. The constructor reads the
 * first 1024-byte block, opens a Decrypt on it and works out how many leading bytes are header.
 * Each read then seeks the source to mPos, reads raw bytes and decrypts them by their absolute
 * position. mPos and mLength count raw source bytes, header included, while getLength reports the
 * payload size without the header. close closes the source and releases the decoder.
 */
package com.solnovik.engine.decrypt;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class DecryptStream extends InputStream {
	private Decrypt mDecoder;
	private DecryptSource mInputSource;
	private int mPos = 0;
	private int mLength = 0;

	public int getLength() {
		// mLength is the raw source length, and -1 means the size is unknown; for example, 10,000
		// raw bytes with a 128-byte header report 9,872.
		if (mLength == -1) {
			return -1;
		} else {
			return mLength - mHeadSize;
		}
	}

	public void setLength(int len) {
		mLength = mHeadSize + len;
	}

	private int mHeadSize = 0;
	private static final int HEAD_LEN = 1024;
	private static final String TAG = "DecryptStream";

	public static DecryptStream create(String uri) {
		if (uri == null) {
			return null;
		}

		DecryptSource source = null;

		// Only the prefix check uses the lowered copy; the uri passed on keeps its case so paths
		// stay intact.
		String lowerUri = uri.toLowerCase(Locale.CHINA);
		if (lowerUri.startsWith("http://")) {
			source = new DecryptHttpSource();
			if (!source.open(uri)) {
				return null;
			}
		} else if (lowerUri.startsWith("file://")) {
			source = new DecryptFileSource();
			if (!source.open(uri.substring(7))) {
				return null;
			}
		} else {
			return null;
		}

		try {
			return new DecryptStream(source);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public DecryptStream(DecryptSource source) throws IOException {
		this.mInputSource = source;

		this.mLength = (int) this.mInputSource.length();

		byte[] head = new byte[HEAD_LEN];
		byte[] decodedHead = new byte[HEAD_LEN];
		int len = 0;
		try {
			len = mInputSource.read(head);
			// a network source may hand back less than asked for: read on to the whole block
			int n;
			while (len > 0 && len < head.length
					&& (n = mInputSource.read(head, len, head.length - len)) > 0) {
				len += n;
			}
			// Zero-fills the rest of the block, so a source shorter than 1024 bytes still gives
			// the decoder a full block.
			if (len >= 0) {
				for (int i = len; i < head.length; i++) {
					head[i] = 0;
				}
			}

			mDecoder = new Decrypt(head);

			// the header size is what the decoder does not hand back from the first block
			mHeadSize = (int) mDecoder.decrypt(head, 0, decodedHead);
			// For example, if the decoder returns 896 of 1024 bytes, the header is 128 bytes and
			// reading starts at raw offset 128. Without a handle, the plain copy returns 1024, so
			// the header size is 0.
			mHeadSize = decodedHead.length - mHeadSize;
			mPos = mHeadSize;

			Log.e(TAG, "DecryptStream================mHeadSizeEx: "
					+ mHeadSize);
		} catch (Exception ex) {
			this.mInputSource.close();
			this.mInputSource = null;
			ex.printStackTrace();
			// without its header the stream can't be read: the caller gets the error
			throw new IOException(ex);
		}
	}

	@Override
	public int read() throws IOException {
		byte[] temp = new byte[1];
		if (read(temp) < 1) {
			return -1;
		}

		return (temp[0] & 0x000000FF);
	}

	@Override
	public int read(byte[] buf) throws IOException {
		return read(buf, 0, buf.length);
	}

	@Override
	public int read(byte[] buf, int offset, int len) throws IOException {
		// Bad arguments return 0 rather than throwing.
		if (len < 0 || offset < 0 || offset + len > buf.length) {
			Log.e(TAG, "read [], invalid arguments. offset: " + offset
					+ ", len: " + len + ", length: " + buf.length);
			return 0;
		}

		// Seeking on every call keeps the source at mPos even after skip has moved it.
		mInputSource.seek(mPos);
		byte[] temp = new byte[len];
		int readLen = mInputSource.read(temp, 0, temp.length);
		if (readLen == -1) {
			return -1;
		}

		// Decrypts by mPos so the native side knows each byte's position; the returned readNum may
		// differ from readLen.
		int readNum = (int) mDecoder.decrypt(mPos, temp, 0, readLen, buf,
				offset, len);
		// Advances by the raw bytes read, not by the decrypted count.
		mPos += readLen;
		return readNum;
	}

	@Override
	public long skip(long n) throws IOException {
		if (n <= 0)
			return 0;

		// Only moves mPos, and the next read seeks there. The return is n even when the clamp
		// below shortens the move.
		mPos += n;

		if (mPos > mLength) {
			mPos = mLength;
		}

		return n;
	}

	public int available() throws IOException {
		if (mLength != -1) {
			// Counts raw bytes left; for example, mLength 10,000 with mPos 9,000 gives 1,000.
			return mLength - mPos;
		}

		return super.available();
	}

	@Override
	public void close() throws IOException {
		super.close();
		if (mInputSource != null) {
			mInputSource.close();
		}
		if (mDecoder != null) {
			mDecoder.release();
		}
	}
}
