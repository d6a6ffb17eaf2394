/*
 * Caches ProviderSettings by id in front of ProviderSettingsDao. Saves write to the store first,
 * lookups load from it on a miss, and both methods are synchronized to guard the shared HashMap.
 */
package com.elmelia.models;

import com.google.inject.Inject;
import com.elmelia.providers.ProviderSettings;

import java.util.HashMap;

public class ProviderSettingsCache {
	private HashMap<Integer, ProviderSettings> cache = new HashMap<Integer, ProviderSettings>();
	private ProviderSettingsDao store;

	@Inject
	public ProviderSettingsCache(ProviderSettingsDao store) {
		this.store = store;
	}

	public synchronized void saveSettings(ProviderSettings ps) {
		store.save(ps);
		cacheSettings(ps);
	}

	public synchronized ProviderSettings getSettings(int id) {
		// When the store returns null, nothing is cached, so the call returns null and the next
		// call loads from the store again.
		if (!cache.containsKey(id)) {
			ProviderSettings ps = (ProviderSettings) store.load(id);
			cacheSettings(ps);
		}
		return cache.get(id);
	}

	private void cacheSettings(ProviderSettings ps) {
		if (ps == null) {
			return;
		}
		cache.put(ps.id, ps);
	}

}
