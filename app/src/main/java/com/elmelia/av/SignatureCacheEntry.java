/*
 * Mutable record for one cached folder: its key, its last access time in milliseconds and its
 * signature list; BY_TIME orders records by time.
 */
package com.elmelia.av;

import java.util.Comparator;
import java.util.List;

class SignatureCacheEntry {
	public static Comparator<SignatureCacheEntry> BY_TIME = new EntryTimeComparator();

	public String key;
	public long time;
	public List<SignatureEntry> signatures;
}
