/*
 * Compares Integer indices by comparing the items they point to, so sorting indices orders them by
 * the wrapped comparator while the items stay in place.
 */
package com.elmelia.codecs;

import java.util.Comparator;

class IndexedComparator implements Comparator {
	private final Comparator comparator;
	private final Object[] items;

	IndexedComparator(Comparator comparator, Object[] items) {
		this.comparator = comparator;
		this.items = items;
	}

	@Override
	public int compare(Object object1, Object object2) {
		// Both arguments must be Integer indices valid for items, else a ClassCastException or
		// ArrayIndexOutOfBoundsException is thrown.
		return compareIndices((Integer) object1, (Integer) object2);
	}

	public int compareIndices(Integer index1, Integer index2) {
		return comparator.compare(items[index1], items[index2]);
	}
}
