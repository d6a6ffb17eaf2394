/*
 * Reverses FromEscapingOutputStream while reading: a line starting with ">From " is returned as
 * "From ", and all other bytes pass through in order. Bytes that may belong to an escaped marker
 * at a line start wait in lineBuffer. Decided bytes go to readyBuffer, which read drains before it
 * pulls and classifies the next byte from the wrapped stream. At end of input any held bytes are
 * released before -1 is returned.
 */
package com.elmelia.mbox.format;

import com.elmelia.mbox.utils.ByteRingBuffer;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FromUnescapingInputStream extends FilterInputStream {
	final byte[] fromMarker = "From ".getBytes();
	int matched = 0;

	private boolean atLineStart = true;
	/**
	 * At most five bytes ('>' plus "From") wait in lineBuffer. readyBuffer is empty whenever
	 * processByte runs and receives at most those five plus one byte, so capacity 50 is never
	 * reached.
	 */
	ByteRingBuffer lineBuffer = new ByteRingBuffer(50);
	ByteRingBuffer readyBuffer = new ByteRingBuffer(50);

	public FromUnescapingInputStream(InputStream in) {
		super(in);
	}

	private int nextBuffered() {
		if (readyBuffer.available() == 0) {
			return -1;
		}
		return readyBuffer.read() & 0xff;
	}

	private void processByte(int c) throws IOException {
		boolean bufferThisByte = false;
		if (isLineBreak(c)) {
			flushLine();
			atLineStart = true;
		} else if (atLineStart) {
			if (c == '>') {
				if (matched != 0) {
					flushLine();
				} else {
					if (lineBuffer.available() == 0) {
						bufferThisByte = true;
					}
				}
			} else {
				if (fromMarker[matched] == c) {
					matched++;

					if (matched == fromMarker.length) {
						// When the space completes "From ", the oldest held byte is dropped if it
						// is the escaping '>' and put back otherwise; then the held bytes and the
						// space are released.
						int next = lineBuffer.read();
						if (next != '>') {
							lineBuffer.unread();
						}

						flushLine();
					} else {
						bufferThisByte = true;
					}
				} else {
					flushLine();
				}
			}
		}

		if (bufferThisByte) {
			lineBuffer.write((byte) c);
		} else {
			readyBuffer.write((byte) c);
		}
	}

	private void flushLine() throws IOException {
		while (lineBuffer.available() != 0) {
			int b = lineBuffer.read();
			readyBuffer.write((byte) b);
		}
		atLineStart = false;
		matched = 0;
	}

	private boolean isLineBreak(int c) {
		return (c == '\n') || (c == '\r');
	}

	@Override
	public int read() throws IOException {
		while (true) {
			int next = nextBuffered();
			if (next != -1) {
				return next;
			}
			next = super.read();
			if (next == -1) {
				if (lineBuffer.available() == 0) {
					return next;
				}
				flushLine();
				continue;
			}
			processByte(next);
		}
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int readCount = 0;
		for (int i = 0; i < len; i++) {
			int value = read();
			if (value == -1) {
				break;
			}
			b[off + i] = (byte) value;
			readCount++;
		}
		// Returns -1 only when no byte was stored, which includes a call with len 0.
		return readCount == 0 ? -1 : readCount;
	}
}
