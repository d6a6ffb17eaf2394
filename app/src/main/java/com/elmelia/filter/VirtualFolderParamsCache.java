/*
 * Caches, for each email, path and searchMode, a CountQuery that holds the saved filter, the sort
 * options, two display preferences and a version id. get loads a missing entry from both DAOs.
 * Each update replaces the cached entry with a clone carrying a new version and the new value,
 * then persists it through the DAO. remove drops an account from the cache and from both tables.
 * Every cache read and write happens while holding the instance lock.
 */
package com.elmelia.filter;

import com.jalnetor.commons.Ids;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

import java.util.Iterator;
import java.util.Map;

public class VirtualFolderParamsCache {
	private Map<CacheKey, CountQuery> cache = CommonHelpers.newHashMap();
	private FilterDao filterDao = ServiceLocator.get(FilterDao.class);
	private SortModeDao sortModeDao = ServiceLocator.get(SortModeDao.class);

	private static void trace(String format, Object... args) {
		if (Track.isDisabled("Filter")) {
			return;
		}
		Track.me("Filter", "[VirtualFolderParamsCache] " + format, args);
	}

	/**
	 * Each load gets a new version id, so an entry loaded again after remove has a different
	 * version than before.
	 */
	private CountQuery loadEntry(String email, String path, boolean searchMode) {
		Preferences preferences = Preferences.get();
		CountQuery entry = new CountQuery();
		entry.version = Ids.newId();
		entry.filter = filterDao.findByEmailAndPath(email, path);
		entry.sortMode = sortModeDao.findByEmailPathAndMode(email, path, searchMode);
		entry.showSentInConversations = preferences.showSentInConversations;
		entry.showSentHavingReports = preferences.showSentHavingReports;

		// Checks tracing first so the filter is only serialised to JSON when the output is used.
		if (Track.isEnabled("Filter")) {
			trace("load(%s, %s) -> %s", email, path, AppHelper.toJsonString(entry.filter));
		}

		return entry;
	}

	/**
	 * get loads the entry first if it is missing. The clone then replaces it in the map, so update
	 * changes the new object rather than the one earlier get callers already hold.
	 */
	private CountQuery loadAndCache(String email, String path, boolean searchMode) {
		CountQuery out = (CountQuery) get(email, path, searchMode).clone();
		CacheKey key = keyOf(email, path, searchMode);
		cache.put(key, out);
		return out;
	}

	private CacheKey keyOf(String email, String path, boolean searchMode) {
		CacheKey key = new CacheKey();
		key.email = email;
		key.path = path;
		key.searchMode = searchMode;
		return key;
	}

	public synchronized CountQuery get(String email, String path) {
		// Same as get with searchMode false.
		return get(email, path, false);
	}

	public synchronized CountQuery get(String email, String path, boolean searchMode) {
		CacheKey key = keyOf(email, path, searchMode);
		// Loads at most once per key, until update replaces the entry or remove drops it.
		if (!cache.containsKey(key)) {
			cache.put(key, loadEntry(email, path, searchMode));
		}
		CountQuery o = cache.get(key);
		if (Track.isEnabled("Filter")) {
			trace("get(%s, %s) -> %s", email, path, AppHelper.toJsonString(o.filter));
		}
		return o;
	}

	/**
	 * Always uses searchMode false, so an entry cached under searchMode true keeps its old filter.
	 * The tracking call runs after the lock is released.
	 */
	public void update(SearchCriteria filter) {
		synchronized (this) {
			CountQuery e = loadAndCache(filter.email, filter.path, false);
			e.version = Ids.newId();
			e.filter = filter;
			filterDao.save(filter);
		}

		TrackingOperations.onVirtualFolderChange(filter.email, filter.path);
	}

	/**
	 * Unlike the filter update, the entry is chosen by sort.searchMode.
	 */
	public synchronized void update(SortOptions sort) {
		CountQuery e = loadAndCache(sort.email, sort.path, sort.searchMode);
		e.version = Ids.newId();
		e.sortMode = sort;
		sortModeDao.save(sort);
	}

	public synchronized void remove(String email) {
		// drop every cached entry of this account
		Iterator<CacheKey> keys = cache.keySet().iterator();
		while (keys.hasNext()) {
			String keyEmail = keys.next().email;
			// Keys with a null email are never removed. Removing through the iterator avoids
			// changing the map while it is being iterated.
			if (keyEmail != null && keyEmail.equals(email)) {
				keys.remove();
			}
		}
		filterDao.deleteByEmail(email);
		sortModeDao.deleteByEmail(email);
	}

	/**
	 * keyOf builds a new key for each call, so map lookups depend on equals and hashCode comparing
	 * the three fields reflectively rather than by identity.
	 */
	public static class CacheKey {
		public String email;
		public String path;
		public boolean searchMode;

		@Override
		public boolean equals(Object o) {
			return ReflectionUtils.areFieldsEqual(this, o);
		}

		@Override
		public int hashCode() {
			return ReflectionUtils.computeFieldHash(this);
		}
	}
}
