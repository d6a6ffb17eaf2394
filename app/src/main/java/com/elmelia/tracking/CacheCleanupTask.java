/*
 * Runnable that gives a background thread to WeakValueCache.expunge, which loops there waiting on
 * its queue.
 */
package com.elmelia.tracking;

class CacheCleanupTask implements Runnable {
	final WeakValueCache cache;

	CacheCleanupTask(WeakValueCache cache) {
		this.cache = cache;
	}

	@Override
	public void run() {
		cache.expunge();
	}
}
