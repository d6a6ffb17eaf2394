/*
 * Stores a MessageUid under a pair of string keys, with get and put both holding the instance
 * lock.
 */
package com.elmelia;

import com.elmelia.collections.BiKeyMap;
import com.elmelia.second.MessageUid;

public class KeyedCache {

	private BiKeyMap<String, String, MessageUid> map = new BiKeyMap<String, String, MessageUid>();

	public synchronized MessageUid get(String key1, String key2) {
		return map.get(key1, key2);
	}

	public synchronized void put(String key1, String key2, MessageUid uid) {
		map.put(key1, key2, uid);
	}

}
