/*
 * Stores one ImapUid per pair of account key and folder full name in a TwoKeyMap. Both methods
 * lock the same instance, so a get never runs during a put.
 */
package com.elmelia;

import com.elmelia.collections.TwoKeyMap;
import com.elmelia.second.ImapUid;

public class SessionCache {
	private TwoKeyMap<String, String, ImapUid> sessions = new TwoKeyMap<String, String, ImapUid>();

	public synchronized ImapUid getSession(String accountKey, String folderFullName) {
		return sessions.get(accountKey, folderFullName);
	}

	public synchronized void putSession(String accountKey, String folderFullName, ImapUid uid) {
		sessions.put2(accountKey, folderFullName, uid);
	}
}
