package com.elmelia.collections;

import java.util.Set;

/**
 * Map from a key to the list of items put under it.
 */
public class MultiMap<Key, T> extends ListMultiMap<Key, T> {

	public void add(Key key, T item) {
		put(key, item);
	}

	public Set<Key> keySet() {
		return keys();
	}

	public boolean containsKey(Key key) {
		return keys().contains(key);
	}

	public int size() {
		return keys().size();
	}
}
