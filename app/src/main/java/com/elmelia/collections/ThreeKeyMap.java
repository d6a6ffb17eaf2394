/*
 * Stores values under three keys by keeping a HashMap for the third key in each TwoKeyMap cell for
 * the first two. put3 creates the inner map on first use. get returns null when any level is
 * missing. remove drops every entry under the first key.
 */
package com.elmelia.collections;

import java.util.HashMap;

public class ThreeKeyMap<K1, K2, K3, V> {

	private TwoKeyMap<K1, K2, HashMap<K3, V>> map = new TwoKeyMap<K1, K2, HashMap<K3, V>>();

	public void put3(K1 key1, K2 key2, K3 key3, V value) {
		if (!map.containsKey2(key1, key2)) {
			map.put2(key1, key2, new HashMap<K3, V>());
		}
		HashMap<K3, V> submap = map.get(key1, key2);
		submap.put(key3, value);
	}

	public V get(K1 key1, K2 key2, K3 key3) {
		HashMap<K3, V> submap = map.get(key1, key2);
		return submap == null ? null : submap.get(key3);
	}

	public boolean containsKey3(K1 key1, K2 key2, K3 key3) {
		return !map.containsKey2(key1, key2) ? false : map.get(key1, key2).containsKey(key3);
	}

	public void remove(K1 key1) {
		map.remove(key1);
	}

}
