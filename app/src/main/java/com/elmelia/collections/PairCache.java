package com.elmelia.collections;

/**
 * A map under two keys: TwoKeyMap under the names the caches use.
 */
public class PairCache<K1, K2, V> extends TwoKeyMap<K1, K2, V> {

	public void put(K1 key1, K2 key2, V value) {
		put2(key1, key2, value);
	}

	public boolean contains(K1 key1, K2 key2) {
		return containsKey2(key1, key2);
	}

	public V remove(K1 key1, K2 key2) {
		V value = get(key1, key2);
		removeKey(key1, key2);
		return value;
	}
}
