/*
 * Derives a domain for each sender address through the SenderClassifier and collects the domains
 * that have no known status yet. Those domains are inserted into the classifier's blacklist
 * storage as automatic entries with status 2. They are then put into its cache so that later
 * lookups find them.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

class ClassifySenderTask implements Runnable {
	final SenderClassifier senderClassifier;
	private final String[] addresses;

	ClassifySenderTask(SenderClassifier senderClassifier, String[] addresses) {
		this.senderClassifier = senderClassifier;
		this.addresses = addresses;
	}

	@Override
	public void run() {
		List<SpamBlacklistEntry> entries = CollectionUtils.newList();
		for (String address : addresses) {
			String domain = senderClassifier.getDomain(address);
			if (CollectionUtils.isNullOrEmpty(domain)) {
				continue;
			}

			Integer verdict = senderClassifier.lookupStatus(domain);
			if (verdict != null) {
				// An already known domain must have cached status 1 or 2; any other value aborts
				// the whole run with a RuntimeException before anything is stored.
				if (verdict.intValue() != 2 && verdict.intValue() != 1) {
					throw new RuntimeException("Unexpected: " + verdict);
				}
				continue;
			}

			SpamBlacklistEntry entry = new SpamBlacklistEntry();
			entry.address = address;
			entry.domain = domain;
			entry.status = 2;
			entry.automatic = true;
			entries.add(entry);
		}

		if (entries.size() == 0) {
			return;
		}

		// Storage is written before the cache, so an insert that throws leaves the cache
		// unchanged.
		senderClassifier.blacklistStorage.insertAll(entries);

		for (SpamBlacklistEntry entry : entries) {
			senderClassifier.cache.put(entry.domain, entry.status);
		}
	}
}
