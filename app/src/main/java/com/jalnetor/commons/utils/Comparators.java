/*
 * Shared comparator instances for strings, integers, files and Item2 values, plus combine, which
 * chains several comparators into one.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.items.Item2;

import java.io.File;
import java.util.Comparator;

public interface Comparators {
	public static final Comparator<String> STRING_ORDER = new StringComparator();
	public static final Comparator<String> STRING_ALT_ORDER = new AltStringComparator();

	public static final Comparator<Integer> INTEGER_ORDER = new IntegerComparator();

	public static final Comparator<Integer> INTEGER_ALT_ORDER = new AltIntegerComparator();

	public static final Comparator<Integer> INTEGER_THIRD_ORDER = new IntegerComparator2();

	public static final Comparator<File> FILE_ORDER = new FileNameComparator();
	public static final Comparator<Item2> ITEM_ORDER = new FieldComparator();

	/** Orders by the first comparator, ties by the next, and so on. */
	@SafeVarargs
	public static <T> Comparator<T> combine(Comparator<? super T>... comparators) {
		// With no comparators the loop never runs and every pair compares as 0. The lambda holds
		// the varargs array itself, so changing that array later changes the ordering.
		return (a, b) -> {
			int result = 0;
			for (int i = 0; result == 0 && i < comparators.length; i++) {
				result = comparators[i].compare(a, b);
			}
			return result;
		};
	}
}
