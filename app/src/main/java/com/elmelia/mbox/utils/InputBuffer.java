/*
 * Holds a sliding window of bytes from an input stream. fill appends into the free tail, returning
 * 0 when the window is full and -1 at end of input. discard drops up to filled bytes from the
 * front, shifts the rest down and adds the dropped count to totalDiscarded, so totalDiscarded plus
 * an index into data gives the stream offset.
 */
package com.elmelia.mbox.utils;

import java.io.IOException;
import java.io.InputStream;

public class InputBuffer {
	public int capacity;
	public byte[] data;
	private InputStream input;
	public int totalDiscarded;
	public int filled;

	public InputBuffer(int capacity, InputStream input) {
		this.capacity = capacity;
		this.data = new byte[capacity];
		this.input = input;
		this.filled = 0;
	}

	public int fill() throws IOException {
		int read = 0;
		int free = capacity - filled;
		if (free <= 0) {
			return read;
		}
		try {
			read = input.read(data, filled, free);
		} catch (IndexOutOfBoundsException e) {
			throw e;
		}
		if (read != -1) {
			filled += read;
		}
		return read;
	}

	public void discard(int count) throws IOException {
		if (filled < capacity) {
			System.nanoTime();
		}
		int toDiscard = Math.min(filled, count);
		int toKeep = capacity - toDiscard;

		for (int i = 0; i < toKeep; i++) {
			data[i] = data[(capacity - toKeep) + i];
		}
		totalDiscarded += toDiscard;
		filled -= toDiscard;

		if (filled < 0) {
			System.nanoTime();
		}
	}
}
