/*
 * Null-aware string and equality checks.
 */
package com.jalnetor.commons.utils;

public class TextChecks {
	public static boolean isEmpty(String value) {
		// A null value throws here rather than counting as empty.
		return value.length() == 0;
	}

	public static <T> boolean areEqual(T o1, T o2) {
		// Two nulls are equal, one null is unequal, and otherwise o1's equals decides.
		if (o1 == null && o2 == null) {
			return true;
		}

		if (o1 == null || o2 == null) {
			return false;
		}

		return o1.equals(o2);
	}

	public static boolean endsWith(String content, String suffix) {
		if (content == null) {
			return false;
		}

		// A null suffix still throws from String.endsWith when content is non-null.
		return content.endsWith(suffix);
	}
}
