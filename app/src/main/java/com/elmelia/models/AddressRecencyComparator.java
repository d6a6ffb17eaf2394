package com.elmelia.models;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

/**
 * Orders entries by sequence, descending, so the entry stamped last sorts first.
 */
class AddressRecencyComparator implements Comparator {
	final AddressCache r;

	AddressRecencyComparator(AddressCache addressCache) {
		r = addressCache;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareEntries((AddressEntry) lhs, (AddressEntry) rhs);
	}

	public int compareEntries(AddressEntry first, AddressEntry second) {
		return CompareUtils.compareInts(second.sequence, first.sequence);
	}
}
