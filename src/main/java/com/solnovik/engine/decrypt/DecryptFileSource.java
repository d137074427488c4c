/*
 * Reads a local file through a read-only RandomAccessFile opened by path. Until open succeeds,
 * every call does nothing and reports length 0 or end of stream (-1).
 */
package com.solnovik.engine.decrypt;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class DecryptFileSource implements DecryptSource {
	private RandomAccessFile mFile;
	@Override
	public boolean open(String uri) {
		try {
			mFile = new RandomAccessFile(uri, "r");
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void close() {
		if (mFile == null) {
			return;
		}
		
		// mFile keeps its reference after close, so the null checks below still pass.
		try {
			mFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public long length() throws IOException {
		if (mFile != null) {
			return mFile.length();
		}
		
		return 0;
	}

	@Override
	public void seek(long offset) throws IOException {
		if (mFile != null) {
			mFile.seek(offset);
		}
	}

	@Override
	public int read(byte[] buf, int offset, int len) throws IOException {
		if (mFile != null) {
			return mFile.read(buf, offset, len);
		}
		
		return -1;
	}

	@Override
	public int read(byte[] buf) throws IOException {
		if (mFile != null) {
			return mFile.read(buf);
		}
		
		return -1;
	}

}
