/*
 * Stores values under two keys as a SimpleMap from the first key to an inner HashMap for the
 * second. put2 creates the inner map on first use, and get returns null when either level is
 * missing. removeKey leaves an emptied inner map under its first key.
 */
package com.elmelia.collections;

import java.util.HashMap;

public class TwoKeyMap<K1, K2, V> {

	private SimpleMap<K1, HashMap<K2, V>> map = new SimpleMap<K1, HashMap<K2, V>>();

	public void put2(K1 key1, K2 key2, V value) {
		if (!map.containsKey(key1)) {
			map.put(key1, new HashMap<K2, V>());
		}
		HashMap<K2, V> submap = map.get(key1);
		submap.put(key2, value);
	}

	public V get(K1 key1, K2 key2) {
		HashMap<K2, V> submap = map.get(key1);
		return submap == null ? null : submap.get(key2);
	}

	public boolean containsKey2(K1 key1, K2 key2) {
		return !map.containsKey(key1) ? false : map.get(key1).containsKey(key2);
	}

	public void remove(K1 key1) {
		map.remove(key1);
	}
	
	public void removeKey(K1 key1, K2 key2) {
		HashMap<K2, V> map2 = map.get(key1);
		if (map2 == null) {
			return;
		}
		map2.remove(key2);
	}
	
	public int size() {
		int r = 0;
		for(K1 k : map.keys()) {
			// The inner maps are never null because put2 is the only place they are created, and
			// an inner map emptied by removeKey adds zero.
			r += map.get(k).size();
		}
		return r;
	}

	public void clear() {
		map.clear();
	}

}
