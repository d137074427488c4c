package com.solnovik.engine.decrypt;

import java.io.IOException;

/* Raw bytes that a DecryptStream reads and decrypts: a file or an http resource. */
public interface DecryptSource {
	boolean open(String uri);

	void close();

	long length() throws IOException;

	void seek(long offset) throws IOException;

	int read(byte[] buf, int offset, int len) throws IOException;

	int read(byte[] buf) throws IOException;
}
