/*
 * Caches notification ids per email and folder in a TwoKeyMap and asks NotificationStore only on a
 * miss.
 */
package com.elmelia.newmail;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.collections.TwoKeyMap;
import com.elmelia.codecs.CommonHelper;

/**
 * Cached notification id for a (email, path) key.
 */
public class NotificationIdCache {

	private TwoKeyMap<String, String, Integer> cache = CommonHelper.newTriple();
	private NotificationStore store;

	public NotificationIdCache() {
		store = ServiceLocator.get(NotificationStore.class);
	}

	public int getId(String email, String folder) {
		synchronized (this) {
			// The check and the fill run under this object's lock, so concurrent misses on one key
			// make a single store call per instance.
			if (!cache.containsKey2(email, folder)) {
				cache.put2(email, folder, store.getOrCreateId(email, folder));
			}
			// getOrCreateId returns an int, so the cached Integer is never null when it is unboxed
			// here.
			return cache.get(email, folder);
		}
	}
}
