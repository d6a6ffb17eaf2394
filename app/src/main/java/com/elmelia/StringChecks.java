package com.elmelia;

/**
 * Null-safe checks of text values.
 */
public class StringChecks {
	public static boolean isNotEmpty(String s) {
		return s != null && s.length() != 0;
	}

	public static boolean isSet(String s) {
		return isNotEmpty(s);
	}
}
