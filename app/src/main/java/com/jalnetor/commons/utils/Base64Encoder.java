package com.jalnetor.commons.utils;

/**
 * Base64 text of binary data, in lines of 64 characters as PEM files hold it.
 */
public class Base64Encoder {

	public static String encode(byte[] data) {
		return java.util.Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(data);
	}
}
