/*
 * Reads back what a SpillOutputStream collected: from its temp file when one exists, otherwise
 * from the in-memory buffer up to the count written.
 */
package com.jalnetor.httpentity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class BufferedEntityInputStream extends InputStream {

	private byte[] buffer;
	private File file;
	private FileInputStream in;
	private int position;
    private int length;

	public BufferedEntityInputStream(SpillOutputStream _output) throws FileNotFoundException {
		this.buffer = _output.getBuffer();
        length = _output.getCount();
		file = _output.getFile();
		if (file != null) {
			in = new FileInputStream(file);
		}
	}

	@Override
	public int read() throws IOException {
		// Masking with 0xFF turns a signed byte into 0 to 255, so the byte -1 reads as 255 and is
		// not mistaken for end of stream.
		return in != null ? in.read() : (position < length ? buffer[position++] & 0xFF : -1);
	}

	@Override
	public void close() throws IOException {
		if (in != null) {
			in.close();
		}
	}
}
