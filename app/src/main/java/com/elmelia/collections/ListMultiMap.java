/*
 * Groups items under keys with one ArrayList per key, held in a SimpleMap. put creates a key's
 * list on its first item, and remove drops the key once its list is empty. For a present key, get
 * returns the stored list itself, so changes to it show in the map.
 */
package com.elmelia.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ListMultiMap<Key, T> {

	private SimpleMap<Key, ArrayList<T>> map;

	public ListMultiMap() {
		map = new SimpleMap<Key, ArrayList<T>>();
	}

	public void put(Key key, T item) {
		if (!map.containsKey(key)) {
			map.put(key, new ArrayList<T>());
		}
		List<T> list = map.get(key);
		list.add(item);
	}

	public List<T> get(Key key) {
		return !map.containsKey(key) ? new ArrayList<T>() : map.get(key);
	}

	public void remove(Key key, T item) {
		if (!map.containsKey(key)) {
			return;
		}
		ArrayList<T> list = map.get(key);
		// List.remove(Object) removes only the first equal element, so the loop is needed to drop
		// every copy that repeated puts added.
		while (list.contains(item)) {
			list.remove(item);
		}
		if (list.size() == 0) {
			map.remove(key);
		}
	}

	public Set<Key> keys() {
		return map.keys();
	}

	public List<T> removeAll(Key key) {
		List<T> list = map.remove(key);
		// A missing key gives an immutable empty list instead of null.
		return list != null ? list : Collections.<T> emptyList();
	}

	public boolean contains(Key key, T item) {
		List<T> list = map.get(key);
		return list == null ? false : list.contains(item);
	}

	public boolean containsKey(Key key) {
		return map.containsKey(key);
	}

	public void clear() {
		map.clear();
	}
}
