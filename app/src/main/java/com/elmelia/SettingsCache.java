/*
 * Memoizes per-key strings from ProviderLookup.protocolFor and evicts entries when key events
 * arrive. The constructor subscribes two listeners on its own EventBus2 through the shared
 * EventDispatcher, and both change and removal events lead to the same eviction. All reads and
 * writes of the map go through one lock object.
 */
package com.elmelia;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.providers.ProviderLookup;

import java.util.HashMap;

public class SettingsCache {
	/**
	 * Null results are cached too, because getCachedValue tests containsKey rather than the value.
	 */
	private HashMap<String, String> cache = new HashMap<String, String>();
	private EventBus2 eventHub = new EventBus2();
	private Object lock = new Object();
	private ProviderLookup stringProvider = ServiceLocator.get(ProviderLookup.class);
	private EventDispatcher listenerRegistry = ServiceLocator.get(EventDispatcher.class);

	public SettingsCache() {
		registerListeners();
	}

	private void registerListeners() {
		listenerRegistry.subscribe(eventHub, new CacheKeyChangedListener(this));
		listenerRegistry.subscribe(eventHub, new CacheKeyRemovedListener(this));
	}

	protected void onKeyChanged(String key) {
		removeCachedValue(key);
	}

	protected void onKeyRemoved(String key) {
		removeCachedValue(key);
	}

	private void removeCachedValue(String key) {
		synchronized (lock) {
			cache.remove(key);
		}
	}

	/**
	 * The load runs outside the lock, so two threads that miss the same key may both call the
	 * provider. Each caller returns the value it just stored, and the map keeps the later one.
	 */
	public String getCachedValue(String key) {
		synchronized (lock) {
			if (cache.containsKey(key)) {
				return cache.get(key);
			}
		}

		String accountEmail = loadValue(key);

		synchronized (lock) {
			cache.put(key, accountEmail);
			return cache.get(key);
		}
	}

	private String loadValue(String key) {
		return stringProvider.protocolFor(key);
	}
}
