package com.elmelia.collections;

/**
 * A map under two keys: TwoKeyMap under the names its callers use.
 */
public class BiKeyMap<K1, K2, V> extends TwoKeyMap<K1, K2, V> {

	public void put(K1 key1, K2 key2, V value) {
		put2(key1, key2, value);
	}

	public boolean containsKey(K1 key1, K2 key2) {
		return containsKey2(key1, key2);
	}
}
