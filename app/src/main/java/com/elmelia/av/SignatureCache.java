/*
 * Keeps signature lists in memory, one per folder key, and holds at most MAX_ENTRIES folders by
 * evicting the entry accessed least recently. Every public method is synchronized on the cache
 * instance. getSignatures refreshes an entry's time stamp. putSignatures creates or merges an
 * entry, evicts if the map has grown past the cap, and then notifies the CacheChangeListener
 * service with the folder name.
 */
package com.elmelia.av;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.parsing.MailUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SignatureCache {
	/**
	 * With a value of 2, storing a third distinct folder evicts whichever of the three has the
	 * smallest time.
	 */
	private static final int MAX_ENTRIES = 2;
	private Map<String, SignatureCacheEntry> entries = CollectionUtils.newHashMap();

	public synchronized List<SignatureEntry> getSignatures(String folder) {
		SignatureCacheEntry e = entries.get(folder);
		// An unknown folder yields a new empty list, not null; a known folder returns the stored
		// list itself, so changes made by the caller also change the cache.
		if (e == null)
			return CollectionUtils.newArrayList();
		e.time = currentTime();
		return e.signatures;
	}

	public synchronized void putSignatures(String folder, List<SignatureEntry> signatures) {
		SignatureCacheEntry e = entries.get(folder);

		if (e == null) {
			e = new SignatureCacheEntry();
			e.key = folder;
			e.time = currentTime();
			e.signatures = signatures;

			entries.put(folder, e);
		} else {
			// When merging, only the signer of the first new entry is compared: every cached entry
			// with that signer is removed, then all new entries are appended. For example, cached
			// [A, B] plus new [A'] with A's signer gives [B, A'].
			SignatureEntry s1 = CollectionUtils.first(signatures);
			if (s1 != null) {
				Iterator<SignatureEntry> i = e.signatures.iterator();
				while (i.hasNext()) {
					SignatureEntry s2 = i.next();
					if (CollectionUtils.equal(s2.signer, s1.signer)) {
						i.remove();
					}
				}
			}

			e.signatures.addAll(signatures);
		}

		// The check runs after insertion, so for a moment the map holds MAX_ENTRIES + 1 folders
		// before one is removed.
		if (entries.size() > MAX_ENTRIES) {
			evictOldest();
		}

		// Listeners are notified on every put, including merges, and the call is made while the
		// cache lock is still held.
		MailUtils.getService(CacheChangeListener.class).onCacheChanged(folder);
	}

	public synchronized void remove(final String folder) {
		entries.remove(folder);
	}

	// PRIVATE /////////////////////////////////////////////////////////////////////////////

	private void evictOldest() {
		// The entry with the minimum time under BY_TIME is the one read or written longest ago.
		SignatureCacheEntry oldest = CommonHelpers.minWith(entries.values(), SignatureCacheEntry.BY_TIME);
		entries.remove(oldest.key);
	}

	private long currentTime() {
		return System.currentTimeMillis();
	}

}
