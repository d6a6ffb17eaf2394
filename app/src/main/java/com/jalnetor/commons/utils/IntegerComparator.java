/*
 * Integer comparator whose compare passes both values through compareIntegers to
 * CompareUtils.compareInts.
 */
package com.jalnetor.commons.utils;

import java.util.Comparator;

class IntegerComparator implements Comparator<Integer> {
	@Override
	public int compare(Integer o1, Integer o2) {
		return compareIntegers(o1, o2);
	}

	public int compareIntegers(Integer o1, Integer o2) {
		return CompareUtils.compareInts(o1, o2);
	}
}
