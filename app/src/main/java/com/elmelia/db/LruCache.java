/*
 * Map that drops its least recently accessed entry whenever its size goes past maxSize.
 */
package com.elmelia.db;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<A, B> extends LinkedHashMap<A, B> {

	private static final long serialVersionUID = 1;
	private final int maxSize;

	public LruCache(int maxSize) {
		// Access order (true) makes get move an entry to the newest end, so eviction follows use
		// rather than insertion.
		super(maxSize + 1, 1.0F, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<A, B> eldest) {
		// Runs after each insertion; with maxSize 2, a third put removes the least recently used
		// entry.
		return super.size() > maxSize;
	}

}
