/*
 * Collects written bytes in a fixed array and, once that is full, creates a temp file, copies the
 * whole array into it and sends every further byte to the file. count stops growing at the array
 * size. Readers use getFile to decide whether to read the file or the array.
 */
package com.jalnetor.httpentity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class SpillOutputStream extends OutputStream {

	private static final int CHUNK_SIZE = 1024;
	private byte[] buffer;
	private int count;
	private File file;
	private FileOutputStream out;

	public SpillOutputStream() {
		// 1024 * 1024 / 2 gives a 524288-byte array, 512 KiB.
		buffer = new byte[CHUNK_SIZE * CHUNK_SIZE / 2];
	}

	@Override
	public void write(int _b) throws IOException {
		writeByte(_b);
	}

	private void writeByte(int _b) throws IOException {
		if (count < buffer.length) {
			buffer[count++] = (byte) _b;
		} else {
			spillToFile().write(_b);
		}
	}

	private OutputStream spillToFile() throws IOException {
		if (out == null) {
			file = File.createTempFile("xxx.", null);
			file.deleteOnExit();
			out = new FileOutputStream(file);
			// The full array goes to the file first, so the file holds every byte in order before
			// the overflow byte is appended.
			out.write(buffer);
		}
		return out;
	}

	@Override
	public void close() throws IOException {
		if (out != null) {
			out.close();
		}
	}

	public File getFile() {
		return file;
	}

	public byte[] getBuffer() {
		return buffer;
	}

    public int getCount() {
        return count;
    }

}
