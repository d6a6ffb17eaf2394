/*
 * Static helpers that derive new collections and arrays from existing ones: intersection and
 * union, concatenation, reversal, blank and null removal, type conversion and grouping by a string
 * key. Most build fresh results through CollectionUtils factories. concatStrings and
 * concatStackTraces can instead return one input array unchanged when the other is null (or, for
 * concatStrings, empty). addAllArray and replaceItem modify the collection passed in.
 */
package com.jalnetor.commons.utils;

import com.elmelia.sync.KeyFunction;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils2 {
	/**
	 * Iterates a and probes b, so the result holds a's elements that b also contains; a null set
	 * throws.
	 */
	public static HashSet<String> intersect(HashSet<String> a, HashSet<String> b) {
		HashSet<String> result = new HashSet<String>();
		for (String s : a) {
			if (b.contains(s)) {
				result.add(s);
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] toTypedArray(Class<T> clazz, Collection<T> items) {
		return ArrayConversions.toTypedArray(clazz, items);
	}

	public static String[] toStringArray(Collection<String> items) {
		return ArrayConversions.toStringArray(items);
	}

	/**
	 * Duplicates collapse, so toHashSet("x", "x", "y") has two elements.
	 */
	public static <T> HashSet<T> toHashSet(T... items) {
		if (items == null) {
			return null;
		}
		HashSet<T> set = new HashSet<T>();
		for (T item : items) {
			set.add(item);
		}
		return set;
	}

	/**
	 * Builds a new list from last to first and leaves the input unchanged. For count 3, i=0 reads
	 * index 2 and i=2 reads index 0.
	 */
	public static List<File> reverse(List<File> list) {
		List<File> result = CollectionUtils.newList();
		int count = list.size();
		for (int i = 0; i < count; ++i) {
			File item = list.get(count - i - 1);
			result.add(item);
		}
		return result;
	}

	/**
	 * Appends in array order; a null array throws when its length is read.
	 */
	public static <T> void addAllArray(Collection<T> relevant, T[] querySorted) {
		int size = querySorted.length;
		for (int i = 0; i < size; ++i) {
			T item = querySorted[i];
			relevant.add(item);
		}
	}

	public static <T> List<T> concat(Collection<T>... values) {
		List<T> result = CollectionUtils.newList();

		for (Collection<T> s : values) {
			// Keeps every element, duplicates included, in argument order.
			result.addAll(s);
		}

		return result;
	}

	public static <T> Set<T> union(Collection<T>... values) {
		Set<T> set = CollectionUtils.newSet();
		for (Collection<T> value : values) {
			set.addAll(value);
		}
		return set;
	}

	/**
	 * Example: [a, b] and [c] give a new [a, b, c], with c placed at data1.length + 0 = 2.
	 */
	public static String[] concatStrings(String[] data1, String... data2) {
		if (data1 == null || data1.length == 0) {
			// Returns data2 itself, which is null when both inputs are null.
			return data2;
		}

		if (data2 == null || data2.length == 0) {
			return data1;
		}

		String[] result = new String[data1.length + data2.length];

		for (int i = 0; i < data1.length; ++i) {
			result[i] = data1[i];
		}

		for (int i = 0; i < data2.length; ++i) {
			result[data1.length + i] = data2[i];
		}
		return result;
	}

	public static StackTraceElement[] concatStackTraces(StackTraceElement[] stackTrace1, StackTraceElement[] stackTrace2) {
		// Only null is passed through; an empty array still goes through the copying path.
		if (stackTrace1 == null) {
			return stackTrace2;
		}

		if (stackTrace2 == null) {
			return stackTrace1;
		}

		StackTraceElement[] result = new StackTraceElement[stackTrace1.length + stackTrace2.length];

		for (int i = 0; i < stackTrace1.length; ++i) {
			result[i] = stackTrace1[i];
		}

		for (int i = 0; i < stackTrace2.length; ++i) {
			result[stackTrace1.length + i] = stackTrace2[i];
		}
		return result;
	}

	public static List<String> removeBlank(List<String> list) {
		List<String> result = CollectionUtils.newList();
		for (String item : list) {
			// Items that StringUtils.isBlank reports as blank are skipped; the rest keep their
			// order.
			if (StringUtils.isBlank(item)) {
				continue;
			}

			result.add(item);
		}
		return result;
	}

	public static List<CharSequence> toCharSequences(List<String> list) {
		List<CharSequence> result = CollectionUtils.newList();
		for (String item : list) {
			result.add(item);
		}
		return result;
	}

	public static List<String> toStrings(List<CharSequence> list) {
		List<String> result = CollectionUtils.newList();
		for (CharSequence item : list) {
			result.add(item.toString());
		}
		return result;
	}

	/**
	 * Each key gets its own list the first time it appears, and items keep input order within
	 * their bucket.
	 */
	public static <T> Map<String, List<T>> groupBy(List<T> items, KeyFunction<T> function) {
		Map<String, List<T>> buckets = new HashMap<String, List<T>>();
		for (T item : items) {
			String key = function.keyOf(item);
			if (!buckets.containsKey(key)) {
				List<T> value = CollectionUtils.newList();
				buckets.put(key, value);
			}

			List<T> list = buckets.get(key);
			list.add(item);
		}

		return buckets;
	}

	public static <T> Map<String, List<T>> groupBy(T[] items, KeyFunction<T> function) {
		// Wraps the array without copying it, then reuses the list overload.
		List<T> list = Arrays.asList(items);
		return groupBy(list, function);
	}

	/**
	 * Two passes: count the non-null items to size the result exactly, then copy them in order.
	 * Example: [a, null, b] gives a length-2 array [a, b].
	 */
	public static <T> T[] removeNulls(Class<T> componentType, T[] merged) {
		if (merged == null) {
			return null;
		}

		int nonNullCount = 0;
		for (T item : merged) {
			if (item != null) {
				++nonNullCount;
			}
		}

		@SuppressWarnings("unchecked")
		T[] result = (T[]) Array.newInstance(componentType, nonNullCount);
		int i = 0;
		for (T item : merged) {
			if (item == null) {
				continue;
			}

			result[i++] = item;
		}
		return result;
	}

	public static <T> void replaceItem(List<T> list, T oldItem, T newItem) {
		// indexOf finds the first element equal to oldItem, or -1, which leaves the list
		// unchanged; only that first match is replaced.
		int count = list.indexOf(oldItem);
		if (count == -1) {
			return;
		}

		list.set(count, newItem);
	}
}
