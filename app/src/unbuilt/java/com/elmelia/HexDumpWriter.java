/*
 * Renders bytes as a text hex dump, sixteen per row: the prefix, an eight-digit offset, the hex
 * values split by "| " after the eighth, then a text column, ending in CRLF. appendByte writes a
 * row's text column only when the next row starts, and flushLine writes the last one, so every
 * dump method ends with flushLine. Output and position are never reset, so a second dump on the
 * same writer continues the first.
 */
package com.elmelia;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class HexDumpWriter {

	private StringBuilder output;
	private int position;
	private byte[] line;
	private String prefix;
	private static final String CHARSET_NAME = "ISO-8859-1";

	public HexDumpWriter(String prefix) {
		this.output = new StringBuilder();
		this.position = 0;
		this.line = new byte[16];
		this.prefix = prefix;
	}

	private void flushLine() throws UnsupportedEncodingException {
		// Pads a short last row with three spaces per missing byte so the text column lines up.
		// Example: 20 bytes leave position 20 and ending 4, so twelve pads are added, with "| " at
		// 24, then the four characters. With no bytes, the output is only a space and CRLF.
		int ending = position % 16;
		// a completely filled last row still has 16 characters to print
		if (ending == 0 && position != 0)
			ending = 16;
		for (; position % 16 != 0;) {
			if (position % 8 == 0)
				this.output.append("| ");
			position++;
			this.output.append("   ");
		}
		this.output.append(" ");
		this.output.append(new String(line, 0, ending, CHARSET_NAME));
		this.output.append("\r\n");
	}

	private void appendByte(byte b) throws UnsupportedEncodingException {

		if (position % 16 == 0) {
			if (position != 0) {
				this.output.append(" ");
				this.output.append(new String(line, CHARSET_NAME));
				this.output.append("\r\n");
			}
			this.output.append(prefix);
			this.output.append(HexUtils.intToHex(position));
			this.output.append(": ");
		} else if (position % 8 == 0) {
			this.output.append("| ");
		}
		this.output.append(String.format("%02X ", b));
		// control characters are shown as dots in the text column
		char c = '.';
		// Bytes 0x80 and above are negative as signed values and fail b >= ' ', so they also show
		// as dots.
		if (b != '\n' && b != '\r' && b != '\t') {
			if (b >= ' ') {
				c = (char) b;
			}
		}
		line[position % 16] = (byte) c;

		position++;
	}

	public String dump(InputStream input) throws UnsupportedEncodingException, IOException {
		for (;;) {
			int read = input.read();
			if (read == -1)
				break;
			appendByte((byte) read);
		}
		flushLine();
		return this.output.toString();
	}

	public String dumpBytes(byte[] bytes) throws UnsupportedEncodingException {
		if (bytes != null) {
			for (byte b : bytes) {
				appendByte(b);
			}
		}
		flushLine();
		return this.output.toString();
	}

	public String dumpChars(char[] chars) throws UnsupportedEncodingException {
		for (char c : chars) {
			byte b = (byte) (c & 0xFF);
			appendByte(b);
			// Low byte first, then high byte: 'A' gives 41 00.
			b = (byte) ((c >> 8) & 0xFF);
			appendByte(b);
		}
		flushLine();
		return this.output.toString();
	}

}
