/*
 * Hands out one shared instance per key, created on the first request. The static map is guarded
 * by the class lock and never shrinks.
 */
package com.elmelia.operations;

import java.util.HashMap;

public class KeyedInstances {

	private static HashMap<String, KeyedInstances> instances = new HashMap<String, KeyedInstances>();

	public static synchronized KeyedInstances forKey(String key) {
		if (!instances.containsKey(key)) {
			instances.put(key, new KeyedInstances());
		}
		return instances.get(key);
	}

}
