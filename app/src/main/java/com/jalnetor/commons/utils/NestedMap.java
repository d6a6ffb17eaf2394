/*
 * Process-wide two-level store keyed first by key1 and then by key2. put creates the inner map for
 * a new outer key. All methods are synchronized on the class, so a put cannot interleave with a
 * get or size.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.LockedMap;

import java.util.Map;

public class NestedMap {
	private static LockedMap<Object, Map<Object, Object>> cache = new LockedMap<Object, Map<Object, Object>>();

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
		// A missing outer key gives null, the same as a missing inner key; the cast to T is
		// unchecked.
		if (map == null) {
			return null;
		}
		return (T) map.get(key2);
	}

	public synchronized static Object size() {
		return cache.size();
	}
}
