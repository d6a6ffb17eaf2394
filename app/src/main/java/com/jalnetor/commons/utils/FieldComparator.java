/*
 * Raw Comparator that orders Item2 objects by the string form of their value field,
 * case-insensitively, through CompareUtils.compareStrings.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.items.Item2;

import java.util.Comparator;

class FieldComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		return compareFieldValues((Item2) o1, (Item2) o2);
	}

	public int compareFieldValues(Item2 o1, Item2 o2) {
		return CompareUtils.compareStrings(CollectionUtils.safeToString(o1.value), CollectionUtils.safeToString(o2.value));
	}
}
