package com.elmelia.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * One value per key, made by create on the key's first getOrCreate and kept until remove.
 */
public abstract class LazyCache<K, V> {
	private final Map<K, V> values = new HashMap<K, V>();

	protected abstract V create(K key);

	public synchronized V getOrCreate(K key) {
		V value = values.get(key);
		if (value == null) {
			value = create(key);
			values.put(key, value);
		}
		return value;
	}

	public synchronized V remove(K key) {
		return values.remove(key);
	}
}
