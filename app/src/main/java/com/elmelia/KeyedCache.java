package com.elmelia;

import com.elmelia.collections.PairCache;
import com.elmelia.second.MessageUid;

/**
 * Holds one MessageUid per pair of account email and folder id. All access is synchronized on
 * this instance.
 */
public class KeyedCache {

	public synchronized MessageUid getEntry(String accountEmail, String folderId) {
		return entries.get(accountEmail, folderId);
	}

	public synchronized void putEntry(String accountEmail, String folderId, MessageUid cache) {
		entries.put(accountEmail, folderId, cache);
	}

	private PairCache<String, String, MessageUid> entries = new PairCache<String, String, MessageUid>();

}
