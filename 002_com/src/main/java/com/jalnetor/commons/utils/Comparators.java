package com.jalnetor.commons.utils;

import com.jalnetor.commons.items.Item2;

import java.io.File;
import java.util.Comparator;

/**
 * Shared comparator instances. Interface fields are implicitly public static final.
 */
public interface Comparators {
	public static final Comparator<String> STRING_ORDER = new StringComparator();
	public static final Comparator<String> STRING_ALT_ORDER = new AltStringComparator();

	public static final Comparator<Integer> INTEGER_ORDER = new IntegerComparator();

	public static final Comparator<Integer> INTEGER_ALT_ORDER = new AltIntegerComparator();

	public static final Comparator<Integer> INTEGER_THIRD_ORDER = new IntegerComparator2();

	public static final Comparator<File> FILE_ORDER = new FileNameComparator();
	public static final Comparator<Item2> ITEM_ORDER = new FieldComparator();
}
