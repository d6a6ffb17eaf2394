/*
 * String comparator whose compare passes through compareStringsAlt to CompareUtils.compareStrings,
 * not the ignore-case variant that StringComparator uses.
 */
package com.jalnetor.commons.utils;

import java.util.Comparator;

class AltStringComparator implements Comparator<String> {
	@Override
	public int compare(String o1, String o2) {
		return compareStringsAlt(o1, o2);
	}

	public int compareStringsAlt(String o1, String o2) {
		return CompareUtils.compareStrings(o1, o2);
	}
}
