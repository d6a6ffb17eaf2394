/*
 * Escapes mbox body text on the way out: a line that starts with "From " is written with one '>'
 * in front. Bytes that could begin "From " at a line start are held, counted by matched, until the
 * line either completes the marker or diverges. flush must be called to emit a prefix still held
 * at the end.
 */
package com.elmelia.mbox.format;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FromEscapingOutputStream extends FilterOutputStream {
	final byte[] fromMarker = "From ".getBytes();
	int matched = 0;

	private boolean atLineStart = true;

	public FromEscapingOutputStream(OutputStream out) {
		super(out);
	}

	private void abandonMatch() throws IOException {
		writeMatched();
		atLineStart = false;
	}

	private boolean isLineBreak(int c) {
		return (c == '\n') || (c == '\r');
	}

	private void writeMatched() throws IOException {
		for (int i = 0; i < matched; i++) {
			super.write(fromMarker[i]);
		}
		matched = 0;
	}

	@Override
	public void flush() throws IOException {
		writeMatched();
		super.flush();
	}

	@Override
	public void write(int c) throws IOException {
		boolean written = false;
		if (isLineBreak(c)) {
			abandonMatch();
			atLineStart = true;
		} else if (atLineStart) {
			// A '>' before any held byte keeps atLineStart set, so ">From " is written as ">>From
			// ".
			if (c == '>') {
				if (matched != 0) {
					abandonMatch();
				}
			} else if (fromMarker[matched] == c) {
				matched++;
				written = true;
				if (matched == fromMarker.length) {
					super.write('>');
					abandonMatch();
				}
			} else {
				abandonMatch();
			}
		}
		if (!written) {
			super.write(c);
		}
	}
}
