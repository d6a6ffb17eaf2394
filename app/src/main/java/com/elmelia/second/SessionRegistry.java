/*
 * Keeps one MailOperations per user name under the registry's lock; a later put replaces the
 * earlier entry, and get returns null for unknown names.
 */
package com.elmelia.second;

import java.util.HashMap;

public class SessionRegistry {
	private HashMap<String, MailOperations> sessions = new HashMap<String, MailOperations>();

	public synchronized MailOperations getSession(String userName) {
		return sessions.get(userName);
	}

	public synchronized void putSession(String userName, MailOperations channel) {
		sessions.put(userName, channel);
	}

	public synchronized void removeSession(String userName) {
		sessions.remove(userName);
	}
}
