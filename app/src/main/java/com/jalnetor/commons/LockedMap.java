package com.jalnetor.commons;

import java.util.HashMap;

/**
 * A hash map whose lookups and puts hold the map's own lock.
 */
public class LockedMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	@Override
	public synchronized V get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		return super.containsKey(key);
	}

	@Override
	public synchronized int size() {
		return super.size();
	}
}
