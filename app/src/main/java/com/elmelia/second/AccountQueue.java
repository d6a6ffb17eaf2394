/*
 * Runs folder syncs for one AccountSync on a MemoryCache executor, and runs each non-null callback
 * after its sync finishes or throws.
 */
package com.elmelia.second;

import com.elmelia.threading.queue.CacheStore;
import com.elmelia.threading.queue.MemoryCache;

public class AccountQueue {

	private final CacheStore executor;
	private final AccountSync worker;

	public AccountQueue(AccountSync worker) {
		executor = new MemoryCache();
		this.worker = worker;
	}

	private void runAndNotify(String folderPath, Runnable callback) {
		try {
			worker.sync(folderPath);
		} finally {
			if (callback != null) {
				callback.run();
			}
		}
	}

	synchronized public void enqueue(final String folderPath, final Runnable callback) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				runAndNotify(folderPath, callback);
			}
		});
	}
}
