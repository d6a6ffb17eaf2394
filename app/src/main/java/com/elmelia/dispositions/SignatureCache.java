/*
 * Keeps signature lists in memory per message key, holding no more than MAX_ENTRIES keys, with
 * every method synchronized on the cache. A read updates an entry's timestamp. A put either
 * creates an entry or merges into the existing list, then evicts the entry with the smallest
 * timestamp if there are too many. Each put ends by telling the FolderSelectionListener service
 * about the key.
 */
package com.elmelia.dispositions;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.codecs.CommonHelper;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignatureCache {
	private static final int MAX_ENTRIES = 2;
	private Map<String, CacheEntry> entries = CollectionUtils.newMap();

	/**
	 * A miss returns an empty list and stores nothing. A hit returns the stored list itself, not a
	 * copy, and counts as a use for eviction.
	 */
	synchronized public List<SignatureEntry> getSignatures(String key) {
		CacheEntry ce = entries.get(key);

		List<SignatureEntry> m;

		if (ce == null) {
			return CollectionUtils.emptyList();
		}
		ce.timestamp = now();
		m = ce.signatures;
		return m;
	}

	public synchronized void putSignatures(String key, List<SignatureEntry> signatures) {
		CacheEntry entry = entries.get(key);

		if (entry == null) {
			// A new entry keeps the caller's list as its own. Later puts for the same key add to
			// that same list object.
			entry = new CacheEntry();
			entry.key = key;
			entry.timestamp = now();
			entry.signatures = signatures;
			entries.put(key, entry);
		} else {
			// Only the key of the first new entry is used. Every stored entry with that key is
			// dropped before the new ones are appended, which stops a repeated put from doubling
			// the list. If first returns null, nothing is removed. Updating an existing key does
			// not change its timestamp.
			SignatureEntry first = CollectionUtils.first(signatures);

			if (first != null) {
				Iterator<SignatureEntry> i = entry.signatures.iterator();

				while (i.hasNext()) {
					SignatureEntry signature = i.next();

					if (CollectionUtils.areEqual(signature.key, first.key)) {
						i.remove();
					}
				}
			}

			entry.signatures.addAll(signatures);
		}

		// Example: A is stored at t=100 and B at t=200, then C is put at t=300. The size becomes
		// 3, which is more than 2, so A is removed.
		if (entries.size() > MAX_ENTRIES) {
			evictOldest();
		}

		// This runs while the cache lock is still held, and it runs on every put, including one
		// that just evicted an entry.
		FolderSelectionListener listener = CommonHelper.getService(FolderSelectionListener.class);
		listener.onFolderSelected(key);
	}

	public synchronized void removeSignatures(String key) {
		entries.remove(key);
	}

	private void evictOldest() {
		CacheEntry firstSeen = Collections.min(entries.values(), CacheEntry.BY_TIMESTAMP);
		entries.remove(firstSeen.key);
	}

	private long now() {
		return System.currentTimeMillis();
	}
}
