/*
 * Caches total and unread counts per name and folder id pair, loading a missing entry through a
 * CountLoader. The two PairCache maps are static, so every instance reads and writes the same
 * entries.
 */
package com.elmelia.tracking;

import com.elmelia.collections.PairCache;

public class CountCache {
	private static PairCache<String, String, Integer> totals;
	private static PairCache<String, String, Integer> unreadTotals;
	private CountLoader totalLoader;
	private CountLoader unreadLoader;

	static {
		totals = new PairCache<String, String, Integer>();
		unreadTotals = new PairCache<String, String, Integer>();
	}

	public CountCache() {
		totalLoader = new TotalCountLoader(this);
		unreadLoader = new UnreadCountLoader(this);
	}

	public Integer getCount(String name, String folderId) {
		return getOrLoad(name, folderId, totals, totalLoader);
	}

	public Integer getUnreadCount(String name, String folderId) {
		return getOrLoad(name, folderId, unreadTotals, unreadLoader);
	}

	/**
	 * A null entry means not cached. The value is read under this object's lock and, when missing,
	 * loaded under FolderCounters.lock and then stored, so a later call returns it without
	 * loading.
	 */
	private Integer getOrLoad(String name, String folderId, PairCache<String, String, Integer> cache,
			CountLoader loader) {
		Integer result = null;
		synchronized (this) {
			result = cache.get(name, folderId);
		}
		if (result == null) {
			synchronized (FolderCounters.lock) {
				result = loader.load(name, folderId);
				synchronized (this) {
					cache.put(name, folderId, result);
				}
			}
		}
		return result;
	}

	/**
	 * Stores null rather than removing the entry; getOrLoad treats null as a miss and reloads.
	 */
	public void invalidateCount(String name, String folderId) {
		synchronized (this) {
			totals.put(name, folderId, null);
		}
	}

	public void invalidateUnreadCount(String name, String folderId) {
		synchronized (this) {
			unreadTotals.put(name, folderId, null);
		}
	}
}
