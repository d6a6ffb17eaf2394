/*
 * Caches ProviderSettings by id in front of ProviderSettingsTable: reads fall through to the table
 * on a miss, and writes go to the table first, then into the cache. No entry is ever removed here.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.CoreUtils;
import com.google.inject.Inject;
import com.elmelia.providers.ProviderSettings;

import java.util.HashMap;
import java.util.List;

public class ProviderSettingsCache {

	private ProviderSettingsTable table;
	private HashMap<Integer, ProviderSettings> cache = new HashMap<Integer, ProviderSettings>();

	@Inject
	public ProviderSettingsCache(ProviderSettingsTable table) {
		this.table = table;
	}

	private void cache(ProviderSettings v) {
		if (v != null) {
			cache.put(v.id, v);
		}
	}

	public synchronized ProviderSettings get(int id) {
		// A null result is not cached, so a missing id queries the table on every call and returns
		// null.
		if (!cache.containsKey(id)) {
			ProviderSettings v = (ProviderSettings) table.findById(id);
			cache(v);
		}
		return cache.get(id);
	}

	public synchronized void save(ProviderSettings v) {
		saveAll(CoreUtils.listOf(v));
	}

	public synchronized void saveAll(List<ProviderSettings> providerSettingsList) {
		table.saveAll(providerSettingsList);
		for (ProviderSettings v : providerSettingsList) {
			cache(v);
		}
	}
}
