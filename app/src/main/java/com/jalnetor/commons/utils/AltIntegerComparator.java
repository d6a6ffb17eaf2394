/*
 * Integer comparator whose compare passes both values through compareIntegersAlt to
 * CompareUtils.compareIntsSigned.
 */
package com.jalnetor.commons.utils;

import java.util.Comparator;

class AltIntegerComparator implements Comparator<Integer> {
	@Override
	public int compare(Integer o1, Integer o2) {
		return compareIntegersAlt(o1, o2);
	}

	public int compareIntegersAlt(Integer o1, Integer o2) {
		return CompareUtils.compareIntsSigned(o1, o2);
	}
}
