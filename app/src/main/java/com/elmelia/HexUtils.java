/*
 * Formats bytes and integers as fixed-width uppercase hex and builds multi-line hex dumps through
 * HexDumpWriter.
 */
package com.elmelia;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class HexUtils {

	public static String byteToHex(byte b) {
		return toHexUpper(b);
	}

	/**
	 * Always eight digits, with negatives in two's complement: 255 gives "000000FF" and -1 gives
	 * "FFFFFFFF".
	 */
	public static String intToHex(int v) {
		return String.format("%08X", v);
	}

	public static String longToHex(long v) {
		return String.format("%016X", v);
	}

	public static String hexDump(String prefix, InputStream input) throws IOException {
		HexDumpWriter writer = new HexDumpWriter(prefix);
		return writer.dumpStream(input);
	}

	/**
	 * Each char is dumped as two bytes, low byte first, so "A" shows as 41 00.
	 */
	public static String hexDump(String prefix, String text) throws IOException {
		return hexDump(prefix, text.toCharArray());
	}

	public static String hexDump(String prefix, byte[] bytes) throws UnsupportedEncodingException {
		HexDumpWriter writer = new HexDumpWriter(prefix);
		return writer.dumpBytes(bytes);
	}

	public static String hexDump(String prefix, char[] chars) throws IOException {
		HexDumpWriter writer = new HexDumpWriter(prefix);
		return writer.dumpChars(chars);
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		appendHex(sb, bytes);
		return sb.toString();
	}

	/**
	 * Appends two digits per byte with no separator: {0x0A, (byte) 0xFF} gives "0AFF".
	 */
	public static void appendHex(StringBuilder sb, byte[] bytes) {
		for (byte b : bytes) {
			sb.append(HexUtils.byteToHex(b));
		}
	}

	/**
	 * A negative byte prints as its unsigned value in two digits, so (byte) -1 gives "FF".
	 */
	public static String toHexUpper(byte b) {
		return String.format("%02X", b);
	}

	public static String toHexLower(byte b) {
		return String.format("%02x", b);
	}
}
