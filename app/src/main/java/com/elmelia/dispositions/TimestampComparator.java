/*
 * Orders cache entries by their timestamp field using CompareUtils.compareLongs. SignatureCache
 * uses it through CacheEntry.BY_TIMESTAMP with Collections.min to choose the entry to evict.
 */
package com.elmelia.dispositions;

import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

class TimestampComparator implements Comparator<CacheEntry> {
	@Override
	public int compare(CacheEntry lhs, CacheEntry rhs) {
		return compareTimestamps(lhs, rhs);
	}

	public int compareTimestamps(CacheEntry lhs, CacheEntry rhs) {
		return CompareUtils.compareLongs(lhs.timestamp, rhs.timestamp);
	}
}
