/*
 * An OutputStream that accepts and discards every byte written to it.
 */
package com.jalnetor.httpentity;

import java.io.IOException;
import java.io.OutputStream;

public class NullOutputStream extends OutputStream {

	@Override
	public void write(int arg0) throws IOException {
	}

	@Override
	public void write(byte[] buffer) throws IOException {
	}

	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
	}
}
