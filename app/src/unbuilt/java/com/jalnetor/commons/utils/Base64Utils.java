/*
 * Encodes and decodes strings as Base64, using the bundled codec library up to SDK level 7 and
 * android.util.Base64 from level 8. The level is read once and cached in _version, which
 * unitTest_setVersion replaces.
 */
package com.jalnetor.commons.utils;

import android.os.Build;

import java.util.List;

import my.apache.commons.codec.binary.Base64;

public class Base64Utils {

	private static int _version = -1;

	private static String createDefaultCharsetString(byte[] a) {
		// From level 9 the result bytes become text as UTF-8; below that, the platform default
		// charset is used.
		return version() >= 9 ? new String(a, Charsets.UTF_8) : new String(a);
	}

	public static String decode(String data) {
		return data == null ? null : createDefaultCharsetString(version() <= 7 ? decode_1to7(data) : decode_8toN(data));
	}

	/**
	 * Replaces each element in place, so the list must support set; null elements stay null.
	 */
	public static void decode(List<String> strings) {
		for (int i = 0, n = strings.size(); i < n; i++) {
			String s = strings.get(i);
			String decoded = decode(s);
			strings.set(i, decoded);
		}
	}

	public static byte[] decode_1to7(String data) {
		byte[] decodeBase64 = data == null ? null : Base64.decodeBase64(data.getBytes());
		return decodeBase64;
	}

	public static byte[] decode_8toN(String data) {
		byte[] decoded = data == null ? null : android.util.Base64.decode(data, 0);
		return decoded;
	}

	public static String encode(String data) {
		return data == null ? null : createDefaultCharsetString(version() <= 7 ? encode_1to7(data) : encode_8toN(data));
	}

	public static void encode(List<String> strings) {
		for (int i = 0, n = strings.size(); i < n; i++) {
			String s = strings.get(i);
			String encoded = encode(s);
			strings.set(i, encoded);
		}
	}

	public static byte[] encode_1to7(String data) {
		// The input bytes come from the platform default charset, and neither branch inserts line
		// breaks, the Android one because of NO_WRAP.
		byte[] encodeBase64 = data == null ? null : Base64.encodeBase64(data.getBytes());
		return encodeBase64;
	}

	public static byte[] encode_8toN(String data) {
		byte[] encoded = data == null ? null : android.util.Base64.encode(data.getBytes(), android.util.Base64.NO_WRAP);
		return encoded;
	}

	public static void unitTest_setVersion(int version) {
		_version = version;
	}

	private static int version() {
		if (_version == -1) {
			try {
				_version = Build.VERSION.SDK_INT;
			} catch (NoClassDefFoundError e) {
				// Without the Build class, level 7 is assumed, which selects the codec path.
				_version = 7;
			}
		}
		return _version;
	}

}
