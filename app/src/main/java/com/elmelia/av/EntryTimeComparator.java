/*
 * Orders SignatureCacheEntry objects by their last-access time field using
 * CompareUtils.compareLongs; SignatureCache uses it through BY_TIME to find the entry to evict.
 */
package com.elmelia.av;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class EntryTimeComparator implements Comparator {

	@Override
	public int compare(Object _a, Object _b) {
		// This is a raw Comparator, so any argument that is not a SignatureCacheEntry fails with
		// ClassCastException.
		return compareTimes((SignatureCacheEntry) _a, (SignatureCacheEntry) _b);
	}

	public int compareTimes(SignatureCacheEntry a, SignatureCacheEntry b) {
		return CompareUtils.compareLongs(a.time, b.time);
	}

}
