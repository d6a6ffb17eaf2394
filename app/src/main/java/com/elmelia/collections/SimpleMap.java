/*
 * Thin wrapper over one HashMap that passes each call straight through. keys and values return the
 * HashMap's own views rather than copies, so changes to the map show in them.
 */
package com.elmelia.collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class SimpleMap<K, V> {
	
	private HashMap<K, V> map = new HashMap<K, V>();
	
	public void put(K key, V value) {
		map.put(key, value);
	}
	
	public V get(K key) {
		return map.get(key);
	}
	
	public boolean containsKey(K key) {
		return map.containsKey(key);
	}
	
	public V remove(K key) {
		return map.remove(key);
	}
	
	public Collection<V> values() {
		return map.values();
	}
	
	public int size() {
		return map.size();
	}
	
	public Set<K> keys() {
		return map.keySet();
	}
	
	public void clear() {
		map.clear();
	}
}
