/*
 * Runs inside a list transaction so that each given sender address ends up with a cached list
 * type. Unknown senders are saved as new rows and then added to the owner's cache.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

class LoadCacheTask implements Runnable {
	final SpamWordCache owner;
	private final String[] addresses;

	LoadCacheTask(SpamWordCache owner, String[] addresses) {
		this.owner = owner;
		this.addresses = addresses;
	}

	@Override
	public void run() {
		List<SpamBlacklistItem> missingWords = CollectionUtils.newList();

		for (String originalAddress : addresses) {
			String address = owner.normalize(originalAddress);
			// Addresses that normalize to null or empty are skipped.
			if (CollectionUtils.isNullOrEmpty(address)) {
				continue;
			}

			Integer type = owner.cachedCount(address);
			if (type != null) {
				// Only types 1 and 2 are expected here, and a sender already on either list needs
				// no new row.
				if (type.intValue() != 2 && type.intValue() != 1) {
					throw new RuntimeException("Unexpected: " + type);
				}

				continue;
			}

			// Unknown senders are added to the white list automatically.
			SpamBlacklistItem t = new SpamBlacklistItem();
			t.addressString = originalAddress;
			t.email = address;
			t.type = 2;
			t.isAutoCreated = true;
			missingWords.add(t);
		}

		if (missingWords.size() == 0) {
			return;
		}

		// Rows are saved before the cache is filled, so the cache only receives entries that were
		// passed to saveAll.
		owner.trainer.saveAll(missingWords);
		for (SpamBlacklistItem v : missingWords) {
			owner.wordCache.put(v.email, v.type);
		}
	}
}
