/*
 * Null-tolerant static string helpers: case changes, truncation, blank and equality tests,
 * case-insensitive search, joining with a separator and literal splitting. Many methods answer a
 * null input with null, false, INDEX_NOT_FOUND, an empty array or an empty string rather than
 * throwing, and the String-varargs join routes through the generic array overload.
 */
package com.jalnetor.pub.commons.utils;

import com.jalnetor.pub.clouds.utils.http.PU;

import java.util.List;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * Result of indexOfIgnoreCase for no match or a null argument.
	 */
	public static final int INDEX_NOT_FOUND = -1;

	public static String toUpperCase(String s) {
		return s == null ? null : s.toUpperCase();
	}

	public static String toLowerCase(String s) {
		return s == null ? null : s.toLowerCase();
	}

	public static String toNonBreaking(String s) {
		// Char 160 is the Unicode no-break space, which Character.isWhitespace rejects, so isBlank
		// is false for a run of spaces converted here.
		return s.replace(' ', (char) 160);
	}

	public static String replace(String s, CharSequence target, CharSequence replacement) {
		return s == null ? null : s.replace(target, replacement);
	}

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNullOrEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isBlank(String s) {
		if (s == null)
			return true;

		int count = s.length();
		if (count == 0)
			return true;

		// The scan stops at the first non-whitespace char, e.g. "  x" returns false at index 2.
		for (int k = 0; k < count; k++) {
			char c = s.charAt(k);
			if (!Character.isWhitespace(c))
				return false;
		}

		return true;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	public static String trimAt(String s, int length) {
		if (s == null)
			return null;

		length = Math.min(length, s.length());
		s = s.substring(0, length);
		return s;
	}

	public static String trimAt(StringBuilder sb, int length) {
		if (sb == null)
			return null;

		length = Math.min(length, sb.length());
		return sb.substring(0, length);
	}

	public static boolean contains(String a, String b) {
		if (a == null)
			return false;

		return a.contains(b);
	}

	public static boolean startsWith(String a, String... b) {
		if (a == null)
			return false;

		for (String s : b)
			if (a.startsWith(s))
				return true;

		return false;
	}

	public static boolean endsWith(String a, String b) {
		if (a == null)
			return false;

		return a.endsWith(b);
	}

	public static String head(String s, int i) {
		if (s == null)
			return null;

		return s.substring(0, Math.min(i, s.length()));
	}

	/**
	 * Two nulls are equal, and one null is unequal to any string; equals below follows the same
	 * rules case-sensitively.
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		if (a == null && b == null)
			return true;

		if (a == null || b == null)
			return false;

		return a.equalsIgnoreCase(b);
	}

	public static boolean equalsIgnoreCaseOneOf(String a, List<String> b) {
		for (String item : b)
			if (equalsIgnoreCase(a, item))
				return true;

		return false;
	}

	public static boolean equalsIgnoreCaseOneOf(String a, String... b) {
		for (String item : b)
			if (equalsIgnoreCase(a, item))
				return true;

		return false;
	}

	public static boolean equalsOnOf(String a, String... b) {
		for (String item : b)
			if (equals(a, item))
				return true;

		return false;
	}

	public static boolean equals(String a, String b) {
		if (a == null && b == null)
			return true;

		if (a == null || b == null)
			return false;

		return a.equals(b);
	}

	public static String join(String joiner, String... values) {
		return join(values, joiner);
	}

	public static String join(long[] values, String joiner) {
		StringBuilder sb = new StringBuilder();

		for (long item : values) {
			if (sb.length() != 0)
				sb.append(joiner);

			sb.append(item);
		}

		return sb.toString();
	}

	public static String join(int[] values, String joiner) {
		StringBuilder sb = new StringBuilder();

		for (int item : values) {
			if (sb.length() != 0)
				sb.append(joiner);

			sb.append(item);
		}

		return sb.toString();
	}

	public static <T> String join(Iterable<T> values, String joiner) {
		if (values == null)
			return "";

		StringBuilder sb = new StringBuilder();
		boolean first = true;

		for (T item : values) {
			if (!first)
				sb.append(joiner);

			// Null items add no text but still get a separator, so [a, null, b] with "," gives
			// "a,,b".
			if (item != null)
				sb.append(item);

			first = false;
		}

		return sb.toString();
	}

	public static <T> String join(T[] values, String joiner) {
		if (PU.isEmpty(values))
			return "";

		return join(PU.asList(values), joiner);
	}

	public static <T> String joinWithoutNulls(T[] values, String joiner) {
		StringBuilder sb = new StringBuilder();

		for (T c : values) {
			if (c == null)
				continue;

			// Null items drop out along with their separators, because a separator is added only
			// once the builder holds text: [a, null, b] with "," gives "a,b".
			if (sb.length() != 0)
				sb.append(joiner);

			sb.append(c);
		}

		return sb.toString();
	}

	public static int indexOfIgnoreCase(String a, String b) {
		return indexOfIgnoreCase(a, b, 0);
	}

	public static int indexOfIgnoreCase(String a, String b, int startFrom) {
		if (a == null || b == null)
			return INDEX_NOT_FOUND;

		if (startFrom < 0) {
			startFrom = 0;
		}

		// theEnd is one past the last start index where b still fits; e.g. a = "Hello" and b =
		// "LL" give 4, so i runs from 0 to 3 and regionMatches finds the match at 2.
		int theEnd = a.length() - b.length() + 1;
		// A start beyond the fit range returns not-found before the empty-string case is reached,
		// so ("ab", "", 5) gives -1 while ("ab", "", 2) gives 2.
		if (startFrom > theEnd) {
			return INDEX_NOT_FOUND;
		}

		// An empty search string matches at the start position
		if (b.length() == 0) {
			return startFrom;
		}

		for (int i = startFrom; i < theEnd; i++) {
			if (a.regionMatches(true, i, b, 0, b.length())) {
				return i;
			}
		}

		return INDEX_NOT_FOUND;
	}

	public static boolean containsIgnoreCase(String str, String searchStr) {
		if (str == null || searchStr == null)
			return false;

		final int len = searchStr.length();
		// max is the last start index where searchStr fits. It is negative when searchStr is
		// longer, so false is returned; for an empty searchStr the zero-length match at 0 returns
		// true.
		final int max = str.length() - len;

		for (int i = 0; i <= max; i++) {
			if (str.regionMatches(true, i, searchStr, 0, len))
				return true;
		}

		return false;
	}

	public static String capitalize(String s) {
		// Needs a non-empty string, since position 0 is indexed directly; e.g. "mail" becomes
		// "Mail".
		return setCharAt(s, 0, Character.toUpperCase(getCharAt(s, 0)));
	}

	public static String setCharAt(String s, int index, char value) {
		// Strings are immutable, so the chars are copied, changed and wrapped in a new String; an
		// index outside the string throws.
		char[] a = s.toCharArray();
		a[index] = value;
		s = new String(a);
		return s;
	}

	public static char getCharAt(String s, int index) {
		return s.charAt(index);
	}

	public static String[] split(String a, String separator) {
		if (a == null) {
			return new String[] {};
		}

		// Pattern.quote makes the separator literal, and limit -1 keeps trailing empties: "a|b|"
		// split on "|" gives ["a", "b", ""].
		return a.split(Pattern.quote(separator), -1);
	}

	public static char[] toCharArray(String s) {
		return s == null ? new char[] {} : s.toCharArray();
	}
}
