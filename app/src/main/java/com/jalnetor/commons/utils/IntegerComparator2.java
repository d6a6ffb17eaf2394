/*
 * Raw Comparator that sorts Integer objects in descending order, so 5 comes before 3.
 */
package com.jalnetor.commons.utils;

import java.util.Comparator;

class IntegerComparator2 implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareIntegers((Integer) o1, (Integer) o2);
	}

	public int compareIntegers(Integer o1, Integer o2) {
		return CompareUtils.compareIntsReversed(o1.intValue(), o2.intValue());
	}
}
