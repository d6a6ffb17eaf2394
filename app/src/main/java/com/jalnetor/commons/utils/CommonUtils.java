/*
 * Short-named helpers over CommonHelpers: several only forward to an inherited method under
 * another name, while the string, array and collection checks here treat null as empty.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.diagnostic.Track;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The library's helpers under the name these callers use: those of CommonHelpers, plus the short
 * forms they call.
 */
public class CommonUtils extends CommonHelpers {

	public static boolean equal(Object a, Object b) {
		return equalsNullable(a, b);
	}

	public static boolean isNullOrEmpty(String s) {
		// Whitespace is not trimmed: "  " has length 2, so it is not empty and hasText returns
		// true.
		return s == null || s.length() == 0;
	}

	public static boolean hasText(String s) {
		return !isNullOrEmpty(s);
	}

	public static boolean isEmpty(Object[] items) {
		return items == null || items.length == 0;
	}

	public static int size(Collection<?> items) {
		// A null collection counts as size 0 instead of throwing.
		return items == null ? 0 : items.size();
	}

	public static <T> T first(List<T> items) {
		return firstOrNull(items);
	}

	public static String upperCase(String s) {
		return toUpperCase(s);
	}

	public static <T> List<T> newList() {
		return newArrayList();
	}

	public static <K, V> Map<K, V> newMap() {
		return newHashMap();
	}

	public static <T> List<T> toList(T[] items) {
		return asListOrEmpty(items);
	}

	public static void log(String format, Object... args) {
		Track.me("Dev", format, args);
	}
}
