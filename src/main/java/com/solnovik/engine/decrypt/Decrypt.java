/*
 * Wraps a native decoder. The constructor opens a handle from the file's first block, and the
 * decrypt overloads pass source bytes and their stream position to that handle. When no handle was
 * opened, they fall back to a plain copy. isEncrypted opens a throwaway handle and closes it at
 * once, only to test a header. All handle use goes through mLock, so release can't close the
 * handle while a decrypt call is using it; after release the instance copies bytes through
 * unchanged.
 */
package com.solnovik.engine.decrypt;

import android.util.Log;

import java.util.Locale;

public class Decrypt {
	static {
		System.loadLibrary("DecryptNative");
	}

	private native static long open(byte[] head, String key, long extra);

	private native static long decode(long handle, long pos, byte[] srcBuf,
			byte[] destBuf);

	private native static long decodeExt(long handle, long pos, byte[] srcBuf,
			int srcOffset, int srcLen, byte[] destBuf, int destOffset, int len);

	private native static void close(long handle);

	private static final int INVALID_HANDLE = 0;

	private Object mLock = new Object();

	/**
	 * The log reads head[0], so an empty head array throws here. A zero handle is kept and makes
	 * initCheck return false.
	 */
	public Decrypt(byte[] head) {
		mDecHandle = open(head, PASSWD, EXTRA_KEY);
		Log.e(TAG, String.format(Locale.US, "open head len: %d, head0: 0x%X, mDecHandle: 0x%X", head.length, head[0], mDecHandle));
	}

	/**
	 * Trims head to its first len bytes when len is shorter; for example, a 1024-byte buffer with
	 * len 300 is opened on 300 bytes.
	 */
	public static boolean isEncrypted(byte[] head, int len) {
		if (len < head.length) {
			byte[] temp = new byte[len];
			for (int i=0; i<len; i++) {
				temp[i] = head[i];
			}
			head = temp;
		}
		
		long handle = open(head, PASSWD, EXTRA_KEY);
		// close runs even when open returned the zero handle.
		close(handle);
		return handle != INVALID_HANDLE;
	}

	public boolean initCheck() {
		synchronized (mLock) {
			return mDecHandle != INVALID_HANDLE;
		}		
	}

	public void release() {
		synchronized (mLock) {
			if (mDecHandle != INVALID_HANDLE) {
				close(mDecHandle);
				mDecHandle = INVALID_HANDLE;
			}
		}
	}
	
	/**
	 * Returns the count the native decode reports. Without a handle it returns the number copied,
	 * which is min(srcBuf.length, destBuf.length). Logging reads srcBuf[0], so an empty srcBuf
	 * throws when a handle is open.
	 */
	public long decrypt(byte[] srcBuf, long pos, byte[] destBuf) {
		synchronized (mLock) {
			long bytes = 0;
			if (mDecHandle != INVALID_HANDLE) {
				bytes = decode(mDecHandle, pos, srcBuf, destBuf);
				Log.e(TAG, String.format(Locale.US, "decrypt streamPos: %d, srcBuf0:0x%X, return: %d", pos, srcBuf[0], bytes));
			}
			else {				
				int i;
				for (i = 0; i < srcBuf.length; i++) {
					if (i >= destBuf.length) {
						break;
					}
					destBuf[i] = srcBuf[i];
				}
				bytes = i;
			}
			return bytes;
		}
	}
	
	public long decrypt(long pos, byte[] srcBuf, int offset, int len, byte[] destBuf, int destOffset, int destLen) {
		synchronized (mLock) {
			long bytes = 0;
			if (mDecHandle != INVALID_HANDLE) {
				bytes = decodeExt(mDecHandle, pos, srcBuf, offset, len, destBuf, destOffset, destLen);
				Log.d(TAG, String.format(Locale.US, "decodeExt streamPos: %d, srcBuf0: 0x%X, srcOff: %d, srcLen: %d, dstOff: %d, dstLen: %d, return: %d",
						pos, srcBuf[0], offset, len, destOffset, destLen, bytes));
			}
			else {
				// Without a handle, copies min(len, destLen) bytes; for example, len 4096 with
				// destLen 1000 copies 1000 bytes and returns 1000.
				if (len > destLen) {
					len = destLen;
				}
				
				for (int i = 0; i < len; i++) {
					destBuf[destOffset + i] = srcBuf[i + offset];
				}
				bytes = len;
			}
			
			return bytes;
		}		
	}

	private long mDecHandle = INVALID_HANDLE;
	private static final String TAG = "Decrypt";
	
	private static final String PASSWD = "**3450982!!!UKX!@#$-=-**";
	private static final long EXTRA_KEY = -1981399254L;
}
