/*
 * Caches, per URL, the protocol string returned by ProviderLookup.protocolFor. A URL's entry is
 * dropped whenever either subscribed callback reports that URL, and all map access goes through
 * one lock.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.providers.ProviderLookup;

import java.util.HashMap;

public class StringCache {

	private HashMap<String, String> cache = new HashMap<String, String>();
	private EventBus2 eventSource = new EventBus2();
	private Object lock = new Object();
	private ProviderLookup stringProvider = ServiceLocator.get(ProviderLookup.class);
	private EventBus eventRegistry = ServiceLocator.get(EventBus.class);

	public StringCache() {
		subscribe();
	}

	private void subscribe() {
		eventRegistry.addListener(eventSource, new UrlCallback() {
			@Override
			public void onEvent(String url) {
				onEntryChanged(url);
			}
		});
		eventRegistry.addListener(eventSource, new TextCallback() {
			@Override
			public void onText(String url) {
				onEntryRemoved(url);
			}
		});
	}

	private void removeFromCache(String url) {
		synchronized (lock) {
			cache.remove(url);
		}
	}

	private String resolve(String url) {
		return stringProvider.protocolFor(url);
	}

	protected void onEntryChanged(String url) {
		removeFromCache(url);
	}

	protected void onEntryRemoved(String url) {
		removeFromCache(url);
	}

	public String lookupCached(String url) {
		// Checks containsKey rather than a null result, so a null protocol is cached too and is
		// not resolved again.
		synchronized (lock) {
			if (cache.containsKey(url)) {
				return cache.get(url);
			}
		}
		// The lock is released while resolving, so other lookups are not held up. Two concurrent
		// misses for one URL may both resolve, and the later put wins.
		String protocol = resolve(url);
		synchronized (lock) {
			cache.put(url, protocol);
			return cache.get(url);
		}
	}
}
