/*
 * Lazily creates and keeps one OfflineSessionCache per account name, each built with the EventBus
 * that ServiceLocator returns when that account is first requested.
 */
package com.elmelia.offline;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;

import java.util.HashMap;

public class SessionCacheMap {

	protected HashMap<String, OfflineSessionCache> sessions = new HashMap<String, OfflineSessionCache>();

	private OfflineSessionCache createSession() {
		EventBus eventBus = ServiceLocator.getService(EventBus.class);
		OfflineSessionCache session = new OfflineSessionCache(eventBus);
		return session;
	}

	protected OfflineSessionCache getSession(String accountName) {
		OfflineSessionCache session = sessions.get(accountName);
		if (session == null) {
			session = createSession();
			sessions.put(accountName, session);
		}
		return session;
	}

}
