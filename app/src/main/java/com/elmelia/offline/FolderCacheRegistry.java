/*
 * Static, synchronized registry that lazily creates one FolderCache per name, each keeping 100
 * entries after a trim once it exceeds 150; remove and evict both drop the named cache, so the
 * next lookup builds a fresh one.
 */
package com.elmelia.offline;

import java.util.HashMap;

public class FolderCacheRegistry {

	private static final int cacheCapacity = 100;
	private static final int cacheLimit = 150;

	private static HashMap<String, FolderCache> folderCaches = new HashMap<String, FolderCache>();

	private static FolderCache createFolderCache() {
		return new FolderCache(cacheCapacity, cacheLimit);
	}

	public static synchronized FolderCache getFolderCache(String name) {
		if (!folderCaches.containsKey(name)) {
			folderCaches.put(name, createFolderCache());
		}
		return folderCaches.get(name);
	}

	public static synchronized void remove(String name) {
		folderCaches.remove(name);
	}

	public static synchronized void evict(String name) {
		folderCaches.remove(name);
	}

}
