/*
 * Caches certificate results under an account and server pair, and fires a KeyStoreListener change
 * event through the dispatcher when store() adds a new result or one whose success flag differs
 * from the stored one. getOrCreate never adds entries; only store() writes them.
 */
package com.jalnetor.certificates;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.collections.PairCache;

class CertificateCache {
	private PairCache<String, String, CertificateResult> entries;
	private EventDispatcher tracker;

	public CertificateCache() {
		entries = new PairCache<String, String, CertificateResult>();
		tracker = ServiceLocator.get(EventDispatcher.class);
	}

	/**
	 * An unknown pair gets a new, unstored CertificateResult, so the first store() still notifies.
	 */
	public synchronized CertificateResult getOrCreate(final String account, final String server) {
		if (!entries.contains(account, server)) {
			return new CertificateResult();
		}
		return entries.get(account, server);
	}

	public void store(String account, String server, CertificateResult result) {
		// Notify only when a result appears or its validity changes.
		boolean isRefreshStateNeeded = false;
		// The map is read and written under the instance lock, but the dispatch runs after the
		// block, so listeners never run while holding this cache's lock.
		synchronized (this) {
			CertificateResult prev = entries.get(account, server);
			// A null lookup counts as a first result for this pair.
			if (prev == null) {
				isRefreshStateNeeded = true;
			} else if (prev.isSuccess() != result.isSuccess()) {
				isRefreshStateNeeded = true;
			}
			entries.put(account, server, result);
		}
		if (isRefreshStateNeeded) {
			tracker.dispatch(KeyStoreListener.class).onChanged();
		}
	}
}
