package com.jalnetor.commons.utils;

import java.util.Date;

public class CompareUtils {
	/**
	 * Compares millisecond timestamps, so a null date throws.
	 */
	public static int compareDates(Date d1, Date d2) {
		return compareLongsSigned(d1.getTime(), d2.getTime());
	}

	public static int compareDatesReversed(Date d1, Date d2) {
		return compareLongsReversed(d1.getTime(), d2.getTime());
	}

	public static int compareStringsIgnoreCase(String s1, String s2) {
		// Nulls sort first and two nulls are equal. Otherwise "abc" and "ABC" compare equal.
		return s1 == null && s2 == null ? 0 : (s1 == null ? -1 : s2 == null ? 1 : s1.compareToIgnoreCase(s2));
	}

	public static int compareStringsIgnoreCaseReversed(String s1, String s2) {
		// Flipping the sign also moves nulls to the end.
		return compareStringsIgnoreCase(s1, s2) * -1;
	}

	public static int compareInts(int i1, int i2) {
		return compareIntsSigned(i1, i2);
	}

	public static int compareIntsSigned(int i1, int i2) {
		// Returns only -1, 0 or 1. Subtraction would overflow, for example MIN_VALUE - 1.
		return i1 == i2 ? 0 : (i1 > i2 ? 1 : -1);
	}

	public static int compareIntsReversed(int i1, int i2) {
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
		// Any comparison involving NaN returns -1, even NaN against NaN.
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
}
