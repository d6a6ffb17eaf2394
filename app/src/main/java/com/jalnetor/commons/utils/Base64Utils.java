/*
 * Base64-encodes and decodes strings, using the bundled commons-codec Base64 when the cached SDK
 * level is 7 or lower and android.util.Base64 otherwise. The level is read once from AppVersion
 * and kept in a static field, falling back to 7 when Android classes cannot be loaded;
 * setSdkVersion overrides it. Encoded or decoded bytes are turned back into a String with UTF-8
 * from level 9 up and the platform default charset below that.
 */
package com.jalnetor.commons.utils;

import java.util.List;

import my.apache.commons.codec.binary.Base64;

public class Base64Utils {
	/**
	 * -1 means the level has not been looked up yet; getSdkVersion fills it on first use.
	 */
	private static int sdkVersionCache = -1;

	public static String encode(String text) {
		if (text == null) {
			return null;
		}

		// Level 7 or below, including the no-Android fallback, takes the codec path; level 8, for
		// example, takes the android.util.Base64 path.
		byte[] bytes = getSdkVersion() <= 7 ? encodeLegacy(text) : encodeNative(text);
		return bytesToString(bytes);
	}

	public static String decode(String text) {
		if (text == null) {
			return null;
		}

		byte[] bytes = getSdkVersion() <= 7 ? decodeLegacy(text) : decodeNative(text);
		return bytesToString(bytes);
	}

	public static byte[] encodeLegacy(String text) {
		if (text == null) {
			return null;
		}

		// getBytes uses the platform default charset.
		byte[] bytes = text.getBytes();
		bytes = Base64.encodeBase64(bytes);
		return bytes;
	}

	public static byte[] encodeNative(String text) {
		if (text == null) {
			return null;
		}

		byte[] bytes = text.getBytes();
		// NO_WRAP keeps the output on one line with no line terminators.
		bytes = android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP);
		return bytes;
	}

	public static byte[] decodeLegacy(String text) {
		if (text == null) {
			return null;
		}

		byte[] bytes = text.getBytes();
		bytes = Base64.decodeBase64(bytes);
		return bytes;
	}

	public static byte[] decodeNative(String text) {
		if (text == null) {
			return null;
		}

		// Decodes the String directly, where the other paths first convert it to bytes.
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}

	private static int getSdkVersion() {
		// The lookup runs only while the cache is -1; after that the cached value, or one stored
		// by setSdkVersion, is returned.
		if (sdkVersionCache == -1) {
			try {
				sdkVersionCache = AppVersion.getSdkVersion();
			} catch (NoClassDefFoundError e) {
				// Android classes are not available.
				sdkVersionCache = 7;
			}
		}

		return sdkVersionCache;
	}

	public static void setSdkVersion(int sdkVersion) {
		sdkVersionCache = sdkVersion;
	}

	private static String bytesToString(byte[] bytes) {
		// Example: under the fallback level 7 the bytes are read with the platform default
		// charset, not UTF-8.
		if (getSdkVersion() >= 9) {
			return new String(bytes, Charsets.UTF_8);
		}

		return new String(bytes);
	}

	/**
	 * Replaces each element in place, so the list must support set; null elements stay null
	 * because encode returns null for them.
	 */
	public static void encodeAll(List<String> value) {
		final int count = value.size();
		for (int i = 0; i < count; ++i) {
			String s = value.get(i);
			s = encode(s);
			value.set(i, s);
		}
	}

	public static void decodeAll(List<String> value) {
		final int count = value.size();
		for (int i = 0; i < count; ++i) {
			String s = value.get(i);
			s = decode(s);
			value.set(i, s);
		}
	}
}
