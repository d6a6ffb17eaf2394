/*
 * Process-wide two-level cache. Each value is stored under a parent key and a second key, in a
 * per-parent map made on the first put. Every method locks the class, so put's check-then-create
 * can't race.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.commons.WeakKeyMap;

import java.util.Map;

public class NestedHashCache {

	/*
	 * Maps a parent key to its own map of values.
	 */
	private static WeakKeyMap<Object, Map<Object, Object>> cache = new WeakKeyMap<Object, Map<Object, Object>>();

	synchronized public static Object size() {
		return cache.size();
	}

	@SuppressWarnings("unchecked")
	synchronized public static <T> T get(Object key1, Object key2) {
		Map<Object, Object> map = cache.get(key1);
		// The cast is unchecked; a wrong T fails at the caller.
		return map == null ? null : (T) map.get(key2);
	}

	synchronized public static void put(Object parent, Object key2, Object value) {
		if (!cache.containsKey(parent)) {
			Map<Object, Object> map = CommonHelpers.newHashMap();
			cache.put(parent, map);
		}
		cache.get(parent).put(key2, value);
	}

}
