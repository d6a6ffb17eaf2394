/*
 * Turns numbers and byte arrays into hexadecimal text, mostly by handing the work to HexUtils.
 * digestStream and encodeBytes both forward to HexUtils.hexDump, formatWith returns
 * CommonHelpers.concat(formatter, value), and joinStrings returns
 * CommonHelpers.removeSuffix(separator, value).
 */
package com.jalnetor.pgp;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.HexUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StringUtils2 {

	public static String byteToHex(byte b) {
		return HexUtils.byteToHex(b);
	}

	public static String intToHex(int n) {
		return HexUtils.intToHex(n);
	}

	public static String longToHex(long n) {
		return HexUtils.longToHex(n);
	}

	/**
	 * The arithmetic shift brings the high 32 bits down and the int cast keeps the low 32 bits.
	 * For example, 0x0000000100000002L gives intToHex(1), a space, then intToHex(2).
	 */
	public static String longToHexPair(long n) {
		return new StringBuilder()
			.append(intToHex((int) (n >> 32)))
			.append(" ")
			.append(intToHex((int) n))
			.toString();
	}

	/**
	 * A space goes before every even-numbered byte except the first, so bytes are grouped two at a
	 * time: {0x01, 0x02, 0x03} becomes "0102 03".
	 */
	public static String bytesToHex(byte[] buffer) {
		StringBuilder sb = new StringBuilder();
		int c = 0;
		for( Byte b : buffer ) {
			if( c != 0 && c % 2 == 0 ) {
				sb.append(" ");
			}
			// For a Byte argument, %X formats a negative value as unsigned, so (byte) -1 prints as
			// "FF".
			sb.append(String.format("%02X", b));
			c++;
		}

		return sb.toString();
	}

	public static String digestStream(String algorithm, InputStream in) throws IOException {
		return HexUtils.hexDump(algorithm, in);
	}

	public static String encodeBytes(String toCharset, byte[] bytes) throws UnsupportedEncodingException {
		return HexUtils.hexDump(toCharset, bytes);
	}

	public static String formatWith(String formatter, String value) {
		return CommonHelpers.concat(formatter, value);
	}

	public static String joinStrings(String separator, String value) {
		return CommonHelpers.removeSuffix(separator, value);
	}

}
