/*
 * Lazily creates one SessionCache per account, passing the EventDispatcher from ServiceLocator so
 * that each cache subscribes to events when it is built.
 */
package com.elmelia.offline;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;

import java.util.HashMap;

public class SessionCacheRegistry {
	protected HashMap<String, SessionCache> cachesByAccount = new HashMap<String, SessionCache>();

	protected SessionCache getCache(String account) {
		SessionCache cache = cachesByAccount.get(account);
		if (null == cache) {
			cache = createCache();
			cachesByAccount.put(account, cache);
		}
		return cache;
	}

	private SessionCache createCache() {
		EventDispatcher bus = ServiceLocator.get(EventDispatcher.class);
		return new SessionCache(bus);
	}
}
