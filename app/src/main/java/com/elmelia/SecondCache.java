package com.elmelia;

import com.elmelia.collections.BiKeyMap;
import com.elmelia.second.MessageUid;

/**
 * The last message seen in each account's folder, kept between checks for new mail.
 */
public class SecondCache extends BiKeyMap<String, String, MessageUid> {

	@Override
	public synchronized void put(String account, String folder, MessageUid uid) {
		super.put(account, folder, uid);
	}

	public synchronized MessageUid get(String account, String folder) {
		return super.get(account, folder);
	}

	/**
	 * Whether there was an entry to remove.
	 */
	public synchronized boolean remove(String account, String folder) {
		boolean had = containsKey2(account, folder);
		removeKey(account, folder);
		return had;
	}
}
