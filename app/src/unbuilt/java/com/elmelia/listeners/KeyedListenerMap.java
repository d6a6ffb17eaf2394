/*
 * Maps each key to a set of listeners, with every operation locked on the map. A key's set is
 * created on its first add and dropped when its last listener is removed, so keys with no
 * listeners take no space.
 */
package com.elmelia.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class KeyedListenerMap<Key, Listener> {
	private HashMap<Key, HashSet<Listener>> listenersByKey = new HashMap<Key, HashSet<Listener>>();

	public void add2(Key key, Listener listener) {
		synchronized (listenersByKey) {
			if (listenersByKey.get(key) == null) {
				listenersByKey.put(key, new HashSet<Listener>());
			}
			listenersByKey.get(key).add(listener);
		}
	}

	public void remove(Key key, Listener listener) {
		synchronized (listenersByKey) {
			HashSet<Listener> set = listenersByKey.get(key);
			if (set != null) {
				set.remove(listener);
				// After this, an unknown key and a key with no listeners look the same to
				// getListeners.
				if (set.isEmpty()) {
					listenersByKey.remove(key);
				}
			}
		}
	}

	public ArrayList<Listener> getListeners(Key key) {
		synchronized (listenersByKey) {
			ArrayList<Listener> r = new ArrayList<Listener>();
			HashSet<Listener> set = listenersByKey.get(key);
			if (set != null) {
				// Returns a copy of the set, or an empty list for an unknown key, so callers
				// iterate without the lock.
				for (Listener listener : listenersByKey.get(key)) {
					r.add(listener);
				}
			}
			return r;
		}
	}
}
