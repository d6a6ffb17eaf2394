package com.elmelia;

import com.elmelia.models.Attachment2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class helps to have only one model for the same attachment. This class
 * just returns the model for the specified key or null if there was no
 * such key or weak reference was claimed.
 */
public class ModelCache {

	private static ModelCache instance;
	private HashMap<String, WeakReference<Attachment2>> models = new HashMap<String, WeakReference<Attachment2>>();

	/**
	 * Lazily created under the class lock, so all callers share one instance.
	 */
	public static synchronized ModelCache getInstance() {
		if (instance == null) {
			instance = new ModelCache();
		}
		return instance;
	}

	private ModelCache() {
	}

	/**
	 * Each put also sweeps out entries whose attachment was collected. The sweep costs time in
	 * proportion to the number of entries.
	 */
	public synchronized void put(String key, Attachment2 attachment) {
		WeakReference<Attachment2> reference = new WeakReference<Attachment2>(attachment);
		models.put(key, reference);
		removeCollected();
	}

	public synchronized Attachment2 get(String key) {
		WeakReference<Attachment2> v = models.get(key);
		return v == null ? null : (v.get());
	}

	public synchronized void remove(String key) {
		models.remove(key);
	}

	private void removeCollected() {
		// Iterates over a copy of the keys so entries can be removed without
		// ConcurrentModificationException.
		List<String> keys = new ArrayList<String>(models.keySet());
		for (String k : keys) {
			WeakReference<Attachment2> a = models.get(k);
			if (a.get() == null) {
				models.remove(k);
			}
		}
	}

}
