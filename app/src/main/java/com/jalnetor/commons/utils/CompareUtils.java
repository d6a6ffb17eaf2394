/*
 * Static three-way comparison helpers for dates, ints, longs, floats, case-insensitive strings and
 * booleans, plus a chain builder that combines comparators. Most methods are aliases that end in
 * compareLongsSigned, compareIntsSigned, compareFloats, compareStringsIgnoreCase or
 * compare(boolean), and each reversed variant negates one of those results. Apart from the string
 * comparisons, every method returns only -1, 0 or 1.
 */
package com.jalnetor.commons.utils;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CompareUtils {
	/**
	 * Compares the millisecond values from getTime, so a date at 1000 ms against one at 2000 ms
	 * gives -1.
	 */
	public static int compareDates(Date d1, Date d2) {
		return compareLongsSigned(d1.getTime(), d2.getTime());
	}

	public static int compareDatesReversed(Date d1, Date d2) {
		return compareLongsReversed(d1.getTime(), d2.getTime());
	}

	public static int compareStringsIgnoreCase(String s1, String s2) {
		// Nulls sort first: (null, "a") gives -1, ("a", null) gives 1 and two nulls give 0.
		// Otherwise the sign of compareToIgnoreCase decides, so "abc" and "ABC" are equal.
		return s1 == null && s2 == null ? 0 : (s1 == null ? -1 : s2 == null ? 1 : s1.compareToIgnoreCase(s2));
	}

	public static int compareStringsIgnoreCaseReversed(String s1, String s2) {
		return compareStringsIgnoreCase(s1, s2) * -1;
	}

	public static int compareInts(int i1, int i2) {
		return compareIntsSigned(i1, i2);
	}

	public static int compareIntsSigned(int i1, int i2) {
		// Uses explicit branches instead of i1 - i2, which would overflow and flip the sign for
		// inputs such as MIN_VALUE and 1.
		return i1 == i2 ? 0 : (i1 > i2 ? 1 : -1);
	}

	public static int compareIntsReversed(int i1, int i2) {
		// Negating is enough because the signed result is only -1, 0 or 1: (3, 5) gives 1, which
		// puts larger values first.
		return compareIntsSigned(i1, i2) * -1;
	}

	public static int compareLongs(long l1, long l2) {
		return compareLongsSigned(l1, l2);
	}

	public static int compareLongsSigned(long l1, long l2) {
		return l1 == l2 ? 0 : (l1 > l2 ? 1 : -1);
	}

	public static int compareLongsReversed(long l1, long l2) {
		return compareLongsSigned(l1, l2) * -1;
	}

	public static int compareFloats(float d1, float d2) {
		return d1 == d2 ? 0 : (d1 > d2 ? 1 : -1);
	}

	public static int compareFloatsReversed(float d1, float d2) {
		return compareFloats(d1, d2) * -1;
	}

	public static int compareLongsAsc(long l1, long l2) {
		return compareLongsSigned(l1, l2);
	}

	public static int compareLongsDesc(long l1, long l2) {
		return compareLongsReversed(l1, l2);
	}

	public static int compareFloatsDescending(float d1, float d2) {
		return compareFloatsReversed(d1, d2);
	}

	public static int compareLongsOrdered(long l1, long l2) {
		return compareLongsSigned(l1, l2);
	}

	public static int compareFloatsAsc(float d1, float d2) {
		return compareFloats(d1, d2);
	}

	public static int compareStrings(String s1, String s2) {
		return compareStringsIgnoreCase(s1, s2);
	}

	public static int compareStringsDescending(String s1, String s2) {
		return compareStringsIgnoreCaseReversed(s1, s2);
	}

	public static int compare(String s1, String s2) {
		return compareStrings(s1, s2);
	}

	public static int compareReversed(String s1, String s2) {
		return compareStringsDescending(s1, s2);
	}

	/**
	 * false sorts before true.
	 */
	public static int compare(boolean b1, boolean b2) {
		return b1 == b2 ? 0 : (b1 ? 1 : -1);
	}

	public static int compareReversed(boolean b1, boolean b2) {
		return compare(b1, b2) * -1;
	}

	public static int compare(long l1, long l2) {
		return compareLongs(l1, l2);
	}

	/**
	 * The first comparator that tells the two apart decides; equal on all gives 0.
	 */
	public static <T> Comparator<T> chain(final List<Comparator<T>> comparators) {
		return new Comparator<T>() {
			@Override
			public int compare(T left, T right) {
				// Comparators run in list order, and the list is read again on every call rather
				// than copied. An empty list makes all elements equal.
				for (Comparator<T> c : comparators) {
					int r = c.compare(left, right);
					if (r != 0) {
						return r;
					}
				}
				return 0;
			}
		};
	}
}
