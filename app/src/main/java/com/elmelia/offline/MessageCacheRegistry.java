/*
 * Holds one MessageCache per account string in a static map, created on the first getCache call
 * with keepCount 100 and limit 150. removeCache and evictCache both just drop the mapping.
 */
package com.elmelia.offline;

import java.util.HashMap;

public class MessageCacheRegistry {
	private static final int KEEP_COUNT = 100;
	/**
	 * The cache trims only after passing 150 entries, then cuts back to 100.
	 */
	private static final int LIMIT = 150;
	private static HashMap<String, MessageCache> cacheByAccount = new HashMap<String, MessageCache>();

	public static synchronized MessageCache getCache(String account) {
		if (!cacheByAccount.containsKey(account)) {
			cacheByAccount.put(account, createCache());
		}
		return cacheByAccount.get(account);
	}

	public static synchronized void removeCache(String account) {
		cacheByAccount.remove(account);
	}

	public static synchronized void evictCache(String account) {
		cacheByAccount.remove(account);
	}

	private static MessageCache createCache() {
		return new MessageCache(KEEP_COUNT, LIMIT);
	}
}
