/*
 * Static helpers that copy collections into typed arrays and varargs into lists. The array and
 * ArrayList conversions return null for null input, while asList returns an empty immutable list
 * instead.
 */
package com.jalnetor.commons.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ArrayConversions {
	@SuppressWarnings("unchecked")
	public static <T> T[] toTypedArray(Class<T> clazz, Collection<T> items) {
		if (items == null) {
			return null;
		}
		// The array has exactly items.size() slots, so toArray fills it in place rather than
		// allocating a replacement.
		T[] array = ReflectUtils.newArray(clazz, items.size());
		items.toArray(array);
		return array;
	}

	public static String[] toStringArray(Collection<String> items) {
		if (items == null) {
			return null;
		}
		String[] array = new String[items.size()];
		items.toArray(array);
		return array;
	}

	public static <T> ArrayList<T> toArrayList(T... items) {
		if (items == null) {
			return null;
		}
		ArrayList<T> list = new ArrayList<T>();
		for (T item : items) {
			list.add(item);
		}
		return list;
	}

	public static <T> List<T> asList(T... files) {
		if (files == null) {
			return Collections.emptyList();
		}

		// Arrays.asList is backed by the given array: the list is fixed-size and writes go through
		// to the array.
		return Arrays.asList(files);
	}
}
