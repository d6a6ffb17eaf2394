package com.jalnetor.commons.utils;

/**
 * The library's string helpers: those of com.jalnetor.pub.commons.utils.StringUtils, plus the
 * null-safe comparisons and joins that its callers use under these names.
 */
public class StringUtils extends com.jalnetor.pub.commons.utils.StringUtils {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static String asString(CharSequence s) {
		return s == null ? null : s.toString();
	}

	public static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public static boolean isEqual(String a, String b) {
		return equals(a, b);
	}

	public static boolean areEqual(String a, String b) {
		return equals(a, b);
	}

	public static boolean equal(String a, String b) {
		return equals(a, b);
	}

	public static boolean equalsSafe(String a, String b) {
		return equals(a, b);
	}

	/**
	 * Equal but for case; two nulls are equivalent.
	 */
	public static boolean isEquivalent(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	public static boolean matches(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	public static boolean startsWithAny(String s, String... prefixes) {
		return startsWith(s, prefixes);
	}

	/**
	 * Null gives "", any other text is trimmed.
	 */
	public static String normalize(String s) {
		return s == null ? "" : s.trim();
	}

	/**
	 * Nulls sort first.
	 */
	public static int compare(String a, String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		return a.compareTo(b);
	}

	public static int indexOf(String text, String substring, int fromIndex) {
		if (text == null || substring == null) {
			return INDEX_NOT_FOUND;
		}
		return text.indexOf(substring, fromIndex);
	}

	public static String append(String a, String b) {
		return orEmpty(a) + orEmpty(b);
	}

	public static String joinLongs(long[] values, String joiner) {
		return join(values, joiner);
	}
}
