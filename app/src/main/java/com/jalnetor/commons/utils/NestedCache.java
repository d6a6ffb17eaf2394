/*
 * Process-wide two-level store in which values are filed under an outer key and then an inner key.
 * Each outer key gets its own map, created on its first put. Every method synchronizes on the
 * class, so puts and gets never interleave.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.LockedMap;

import java.util.Map;

public class NestedCache {
	private static LockedMap<Object, Map<Object, Object>> cache = CollectionUtils.newLockedMap();

	public synchronized static void put(Object key1, Object key2, Object value) {
		if (!cache.containsKey(key1)) {
			Map<Object, Object> map = CollectionUtils.newMap();
			cache.put(key1, map);
		}

		cache.get(key1).put(key2, value);
	}

	@SuppressWarnings("unchecked")
	public synchronized static <T> T get(Object key1, Object key2) {
		Map<Object, Object> map = cache.get(key1);
		// An unknown outer key returns null; the unchecked cast to T means a wrong type fails only
		// where the caller uses the value.
		if (map == null) {
			return null;
		}
		return (T) map.get(key2);
	}

	public synchronized static Object size() {
		return cache.size();
	}
}
