/*
 * String comparator whose compare passes through compareStrings to
 * CompareUtils.compareStringsIgnoreCase.
 */
package com.jalnetor.commons.utils;

import java.util.Comparator;

class StringComparator implements Comparator<String> {
	@Override
	public int compare(String o1, String o2) {
		return compareStrings(o1, o2);
	}

	public int compareStrings(String o1, String o2) {
		return CompareUtils.compareStringsIgnoreCase(o1, o2);
	}
}
