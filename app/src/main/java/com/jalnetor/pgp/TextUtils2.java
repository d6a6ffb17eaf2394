/*
 * Thin text helpers: decoding and number formatting are handed to HexDump, while hex dumping of
 * byte arrays, suffix cutting and concatenation are done here.
 */
package com.jalnetor.pgp;

import com.elmelia.HexDump;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Text and hexadecimal formatting helpers.
 */
public class TextUtils2 {

	public static String readText(String targetEncoding, InputStream is) throws IOException {
		return HexDump.dumpString(targetEncoding, is);
	}

	public static String decodeText(String targetEncoding, byte[] bb) throws UnsupportedEncodingException {
		return HexDump.dumpString(targetEncoding, bb);
	}

	public static String intToString(int value) {
		return HexDump.formatInt(value);
	}

	public static String byteToString(byte value) {
		return HexDump.formatByte(value);
	}

	public static String longToString(long value) {
		return HexDump.formatLong(value);
	}

	public static String bytesToHex(byte[] bb) {
		StringBuilder sb = new StringBuilder();
		int no = 0;
		for (byte b : bb) {
			// A space goes before every even-indexed byte, so the output starts with a space;
			// {0x0A, 0x0B, 0x0C} gives " 0A0B 0C".
			if (no++ % 2 == 0) {
				sb.append(" ");
			}
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}

	public static String removeSuffix(String value, String suffix) {
		// Only suffix's length is used, so any text of that length is cut from the end; a suffix
		// longer than value throws StringIndexOutOfBoundsException.
		return value.substring(0, value.length() - suffix.length());
	}

	public static String concat(String left, String right) {
		return left + right;
	}

	public static String longToHex(long value) {
		// The high 32 bits are formatted first, then the low 32 bits after a space.
		return TextUtils2.intToString((int) (value >> 32)) + " " + TextUtils2.intToString((int) value);
	}
}
