/*
 * Maps each key to a HashSet of values, so putting one pair twice stores it once. remove drops a
 * key whose set becomes empty. removeAll returns the removed set, or an immutable empty set for a
 * missing key.
 */
package com.elmelia.collections;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SetMultiMap<K1, K2> {
	
	private HashMap<K1, HashSet<K2>> map = new HashMap<K1, HashSet<K2>>();
	
	public void put(K1 key, K2 value) {
		if (!map.containsKey(key)) {
			map.put(key, new HashSet<K2>());
		}

		HashSet<K2> col = map.get(key);
		col.add(value);
	}
	
	public boolean contains(K1 key, K2 value) {
		return !map.containsKey(key)?false:map.get(key).contains(value);
	}

	public Set<K2> removeAll(K1 key1) {
		Set<K2> r = map.remove(key1);
		if (r == null) {
			r = Collections.emptySet();
		}
		return r;
	}
	
	public void remove(K1 key1, K2 key2) {
		HashSet<K2> set = map.get(key1);
		if (set == null) {
			return;
		}
		set.remove(key2);
		if (set.size() == 0) {
			map.remove(key1);
		}
	}
	
	public void clear() {
		map.clear();
	}
}
