/*
 * Process-wide map from string keys to Attachment2 objects held through weak references, so cache
 * entries do not keep those objects alive. Every public method is synchronized on the single
 * instance.
 */
package com.elmelia;

import com.elmelia.models.Attachment2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeakModelCache {
	private static WeakModelCache instance;

	private HashMap<String, WeakReference<Attachment2>> cache = new HashMap<String, WeakReference<Attachment2>>();

	/**
	 * Creates the single instance on first call. It is synchronized on the class so two threads
	 * cannot each create one.
	 */
	synchronized public static WeakModelCache getInstance() {
		if (instance == null) {
			instance = new WeakModelCache();
		}
		return instance;
	}

	private WeakModelCache() {
	}

	synchronized public void put(String key, Attachment2 object) {
		WeakReference<Attachment2> r = new WeakReference<Attachment2>(object);
		cache.put(key, r);
		purgeCleared();
	}

	/**
	 * Returns null both for an unknown key and for an object already collected.
	 */
	synchronized public Attachment2 get(String key) {
		WeakReference<Attachment2> r = cache.get(key);
		if (r == null) {
			return null;
		}

		return r.get();
	}

	synchronized public void remove(String key) {
		cache.remove(key);
	}

	/**
	 * Copies the keys first so entries can be removed while iterating. It runs on every put, so
	 * its cost grows with the size of the map.
	 */
	private void purgeCleared() {
		List<String> keys = new ArrayList<String>(cache.keySet());
		for (String key : keys) {
			WeakReference<Attachment2> r = cache.get(key);
			Attachment2 a = r.get();
			if (a == null) {
				cache.remove(key);
			}
		}
	}
}
