/*
 * Holds one cached message key's signature list and the last time it was read or first stored.
 * SignatureCache uses that time to choose which entry to evict.
 */
package com.elmelia.dispositions;

import java.util.Comparator;
import java.util.List;

class CacheEntry {
	public String key;
	public long timestamp;
	public List<SignatureEntry> signatures;
	public static Comparator<CacheEntry> BY_TIMESTAMP = new TimestampComparator();
}
