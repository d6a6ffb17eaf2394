/*
 * Thin wrapper that keeps a MessageUid for each pair of strings in a PairCache. Every method
 * delegates one call to the cache. remove returns true only when PairCache.remove hands back a
 * non-null value, while contains asks the cache directly.
 */
package com.elmelia;

import com.elmelia.collections.PairCache;
import com.elmelia.second.MessageUid;

/**
 * Holds one MessageUid per dbKey and folder path; every access locks this instance.
 */
public class SessionMap {
	private PairCache<String, String, MessageUid> map = new PairCache<String, String, MessageUid>();

	public synchronized MessageUid get(String dbKey, String folderPath) {
		return map.get(dbKey, folderPath);
	}

	public synchronized void put(String dbKey, String folderPath,
			MessageUid resolver) {
		map.put(dbKey, folderPath, resolver);
	}

	public synchronized boolean remove(String dbKey, String folderPath) {
		return map.remove(dbKey, folderPath) != null;
	}

	public synchronized boolean contains(String dbKey, String folderPath) {
		return map.contains(dbKey, folderPath);
	}

}
