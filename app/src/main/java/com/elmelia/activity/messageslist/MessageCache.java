/*
 * Maps row indexes to loaded OperationResults. Every method is synchronized on the cache, so only
 * one call at a time touches items. Uid lookups scan all values and compare the uid with each
 * result's message field.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.models.OperationResult;

import java.util.HashMap;

public class MessageCache {
	private HashMap<Integer, OperationResult> items = new HashMap<Integer, OperationResult>();

	/**
	 * A null uid returns null without scanning. Otherwise the first match in the map's iteration
	 * order is returned.
	 */
	public synchronized OperationResult findByUid(String uid) {
		if (uid == null) {
			return null;
		}
		for (OperationResult result : items.values()) {
			if (uid.equals(result.message)) {
				return result;
			}
		}
		return null;
	}

	/**
	 * The rows after the removed one move up by one index. Returns false when no row holds the uid.
	 */
	public synchronized boolean remove(String uid) {
		Integer index = null;
		// If more than one row holds the uid, the last one met in iteration order is the one
		// removed.
		for (java.util.Map.Entry<Integer, OperationResult> entry : items.entrySet()) {
			if (uid != null && uid.equals(entry.getValue().message)) {
				index = entry.getKey();
			}
		}
		if (index == null) {
			return false;
		}
		// The remap is built in a new map and swapped in, so no entry is overwritten while the old
		// map is read. Example: keys 0, 1, 2 and 5 with the uid at 1 become 0, 1 and 4.
		HashMap<Integer, OperationResult> moved = new HashMap<Integer, OperationResult>();
		for (java.util.Map.Entry<Integer, OperationResult> entry : items.entrySet()) {
			int n = entry.getKey();
			if (n != index) {
				moved.put(n > index ? n - 1 : n, entry.getValue());
			}
		}
		items = moved;
		return true;
	}

	public synchronized void put(int n, OperationResult msg) {
		items.put(n, msg);
	}

	public synchronized boolean contains(int n) {
		return items.containsKey(n);
	}

	public synchronized OperationResult get(int i) {
		return items.get(i);
	}
}
