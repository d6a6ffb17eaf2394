/*
 * Caches one CertificateResult per host and login pair. It broadcasts a KeyStoreListener change
 * through the shared EventBus when a pair is stored for the first time or its success state flips.
 */
package com.jalnetor.certificates;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.collections.BiKeyMap;

public class CertificateStore {

	private CertificateCache cache = new CertificateCache();

	public CertificateResult getCertificates(String host, String login) {
		return cache.getOrCreate(host, login);
	}

	public void putCertificates(String host, String login, CertificateResult certificates) {
		cache.put(host, login, certificates);
	}

	private static class CertificateCache {

		private BiKeyMap<String, String, CertificateResult> entries = new BiKeyMap<String, String, CertificateResult>();
		private EventBus notifier = ServiceLocator.get(EventBus.class);

		/**
		 * A missing pair yields a fresh empty result that is not stored, so repeated misses return
		 * different objects.
		 */
		public synchronized CertificateResult getOrCreate(String host, String login) {
			if (!entries.containsKey(host, login)) {
				return new CertificateResult();
			}

			return entries.get(host, login);
		}

		public void put(String host, String login, CertificateResult result) {
			boolean changed = false;
			synchronized (this) {
				CertificateResult existed = entries.get(host, login);

				if (existed == null) {
					changed = true;
				} else if (existed.isSuccess() != result.isSuccess()) {
					changed = true;
				}

				entries.put(host, login, result);
			}

			// Broadcast runs after the synchronized block, so listeners run without the cache lock
			// held.
			if (changed) {
				notifier.broadcast(KeyStoreListener.class).onChanged();
			}
		}

	}

}
