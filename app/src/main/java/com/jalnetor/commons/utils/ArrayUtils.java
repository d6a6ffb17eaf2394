/*
 * Converts between arrays, lists and collections; null input gives null back, except in asList,
 * which gives an empty list instead.
 */
package com.jalnetor.commons.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ArrayUtils {

	public static <T> List<T> asList(T... items) {
		// Arrays.asList is a fixed-size view backed by items, so set writes through to the array
		// and add throws; emptyList is immutable.
		return items == null ? Collections.<T> emptyList() : Arrays.<T> asList(items);
	}

	public static <T> T[] toTypedArray(Class<T> clazz, Collection<T> values) {
		T[] x;
		if (values == null) {
			x = null;
		} else {
			x = ReflectionUtils.newArray(clazz, values.size());
			values.toArray(x);
		}
		return x;
	}

	public static String[] toStringArray(Collection<String> values) {
		String[] x;
		if (values == null) {
			x = null;
		} else {
			x = new String[values.size()];
			values.toArray(x);
		}
		return x;
	}

	public static <T> ArrayList<T> toArrayList(T... items) {
		ArrayList<T> x;
		if (items == null) {
			x = null;
		} else {
			x = new ArrayList<T>();
			for (T item : items)
				x.add(item);
		}
		return x;
	}

}
