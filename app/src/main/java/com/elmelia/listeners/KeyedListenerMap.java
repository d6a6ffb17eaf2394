/*
 * Keeps a set of listeners for each key. Every access is synchronized on the one map.
 */
package com.elmelia.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class KeyedListenerMap<Key, Listener> {
	private HashMap<Key, HashSet<Listener>> listenersByKey;

	public KeyedListenerMap() {
		this.listenersByKey = new HashMap<Key, HashSet<Listener>>();
	}

	public ArrayList<Listener> getListeners(Key k) {
		synchronized (listenersByKey) {
			// Returns a new list, so callers can iterate over it while listeners are added or
			// removed. An unknown key gives an empty list.
			ArrayList<Listener> list = new ArrayList<Listener>();

			HashSet<Listener> set = listenersByKey.get(k);
			if (set == null) {
				return list;
			}

			for (Listener item : listenersByKey.get(k)) {
				list.add(item);
			}

			return list;
		}
	}

	public void addListener(Key k, Listener l) {
		synchronized (listenersByKey) {
			if (listenersByKey.get(k) == null) {
				listenersByKey.put(k, new HashSet<Listener>());
			}

			// The set is a HashSet, so adding the same listener twice under one key keeps a single
			// entry.
			listenersByKey.get(k).add(l);
		}
	}

	public void removeListener(Key k, Listener l) {
		synchronized (listenersByKey) {
			HashSet<Listener> set = listenersByKey.get(k);
			if (set != null) {
				// The key is dropped together with its last listener
				set.remove(l);
				if (set.isEmpty()) {
					listenersByKey.remove(k);
				}
			}
		}
	}
}
