/*
 * Wraps an input stream, passing single-byte and array reads straight through and reporting the
 * given length from available().
 */
package com.elmelia;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {

	private InputStream stream;
	private int remaining;

	public LimitedInputStream(InputStream stream, long length) {
		this.stream = stream;
		// The cast keeps only the low 32 bits, so a length of 2^31 is stored as -2147483648.
		remaining = (int) length;
	}

	@Override
	public int read() throws IOException {
		return stream.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return stream.read(buffer);
	}

	@Override
	public int available() throws IOException {
		return remaining;
	}
}
