package com.elmelia;

import com.elmelia.collections.PairCache;
import com.elmelia.second.UidResolver;

/**
 * Holds one UidResolver per pair of account email and folder id. All access is synchronized on
 * this instance.
 */
public class KeyedCache {

	public synchronized UidResolver getEntry(String accountEmail, String folderId) {
		return entries.get(accountEmail, folderId);
	}

	public synchronized void putEntry(String accountEmail, String folderId, UidResolver cache) {
		entries.put(accountEmail, folderId, cache);
	}

	private PairCache<String, String, UidResolver> entries = new PairCache<String, String, UidResolver>();

}
