/*
 * Caches one CountQuery per email and path, holding the stored filter, the sort mode and two
 * preference flags, loaded lazily from FilterDao and SortModeDao. The save methods swap the cached
 * entry for a clone that carries the new value and a fresh version timestamp, then write it
 * through to the database. Every method that reads or changes the cache holds this instance's
 * lock.
 */
package com.elmelia.storage;

import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;

import com.jalnetor.commons.Timestamps;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.collections.PairCache;
import com.elmelia.preferences.Preferences;
import com.elmelia.tracking.TrackingOperations;

public class MessageInfoCache {
	private PairCache<String, String, CountQuery> cache = new PairCache<String, String, CountQuery>();
	private FilterDao filterDao = ServiceLocator.get(FilterDao.class);
	private SortModeDao sortModeDao = ServiceLocator.get(SortModeDao.class);

	public MessageInfoCache() {
	}

	/**
	 * An entry is loaded on first request only; later calls return the same object until a save or
	 * remove replaces it, so the preference flags captured in load are not re-read.
	 */
	public synchronized CountQuery get(String email, String path) {
		if (!cache.contains(email, path)) {
			cache.put(email, path, load(email, path));
		}

		return cache.get(email, path);
	}

	public void saveFilter(SearchCriteria filter) {
		synchronized (this) {
			CountQuery cache = copyOf(filter.email, filter.path);
			// The new timestamp marks this entry as changed compared with the one it replaces.
			cache.version = Timestamps.now();
			cache.filter = filter;
			filterDao.save(filter);
		}

		// This runs after the lock has been released.
		TrackingOperations.clearCounters(filter.email, filter.path);
	}

	public synchronized void saveSortMode(SortOptions mode) {
		CountQuery cache = copyOf(mode.email, mode.path);
		cache.version = Timestamps.now();
		cache.sortMode = mode;
		sortModeDao.save(mode);
	}


	/**
	 * Only the account is passed to cache.remove, and both tables lose every row with that email.
	 */
	public synchronized void remove(String account) {
		cache.remove(account);

		filterDao.deleteByEmail(account); 	// remove filters stored in DB
		sortModeDao.deleteByEmail(account);
	}

	private CountQuery load(String email, String path) {
		Preferences preferences = Preferences.getShared();

		CountQuery cache = new CountQuery();
		cache.version = Timestamps.now();
		cache.filter = filterDao.findFilter(email, path);
		cache.sortMode = sortModeDao.findSortMode(email, path);
		cache.showSentInConversations = preferences.showSentInConversations;
		cache.showSentHavingReports = preferences.showSentHavingReports;
		return cache;
	}

	private CountQuery copyOf(String email, String path) {
		// The save methods set fields on this clone, which replaces the cached entry, so the
		// instance an earlier get returned is not the one they change.
		CountQuery cache = (CountQuery) get(email, path).clone();
		this.cache.put(email, path, cache);
		return cache;
	}
}
