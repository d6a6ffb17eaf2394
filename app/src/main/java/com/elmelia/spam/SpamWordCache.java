/*
 * Classifies a sender address from the black and white lists and caches each normalized address's
 * list type in memory, misses included. List edits fire a ready event that clears the whole cache.
 * queueUnknown runs inside a list transaction to save unknown senders as automatic white-list
 * entries and cache them.
 */
package com.elmelia.spam;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.parsing.MailUtils;
import com.elmelia.contacts.ContactCacheApi;
import com.elmelia.contacts.ContactRecord;
import com.elmelia.eventing.EventBus2;

import java.util.Map;

public class SpamWordCache {
	/**
	 * Maps each normalized address to its list type (1 black, 2 white). A null value records a
	 * miss, so the database is not queried again for that address until the next clear.
	 */
	Map<String, Integer> wordCache = CollectionUtils.newMap();

	private ContactCacheApi store;
	SpamBlacklistDao trainer;
	private EventBus2 events;

	public SpamWordCache() {
		this.events = new EventBus2();
		this.store = ServiceLocator.get(ContactCacheApi.class);
		this.trainer = ServiceLocator.get(SpamBlacklistDao.class);

		subscribe();
	}

	private void subscribe() {
		MailUtils.getCommonsFactory().subscribe(events, new CacheClearListener(this));
	}

	protected synchronized void clearCache() {
		wordCache.clear();
	}

	public SpamVerdict classify(String originalAddress) {
		if (CollectionUtils.isNullOrEmpty(originalAddress)) {
			return SpamVerdict.CanNotDecide;
		}

		String address = normalize(originalAddress);
		if (CollectionUtils.isNullOrEmpty(address)) {
			return SpamVerdict.CanNotDecide;
		}

		Integer type = cachedCount(address);
		if (type != null) {
			return toVerdict(type);
		}

		// An address on neither list is Ham when it matches a contact address case-insensitively;
		// otherwise it is undecided.
		synchronized (this) {
			if (isListed(address)) {
				return SpamVerdict.Ham;
			}
		}

		return SpamVerdict.CanNotDecide;
	}

	public synchronized void queueUnknown(String[] addresses) {
		if (CollectionUtils.isEmpty(addresses)) {
			return;
		}

		trainer.runInTransaction(new LoadCacheTask(this, addresses));
	}

	final String normalize(String address) {
		return SpamActions.normalizeAddress(address);
	}

	/**
	 * Presence and value are read together under the lock, because a null value alone cannot tell
	 * a cached miss from an absent key. The database query runs outside the lock, so two threads
	 * can both query, and the later put wins.
	 */
	final Integer cachedCount(String address) {
		boolean inCache;
		Integer count;

		synchronized (this) {
			inCache = wordCache.containsKey(address);
			count = wordCache.get(address);
		}

		if (!inCache) {
			count = trainer.getMinTypeMatching(address);
			synchronized (this) {
				if (count != null) {
					wordCache.put(address, count);
				} else {
					wordCache.put(address, null);
				}
			}
		}

		return count;
	}

	private boolean isListed(String address) {
		for (ContactRecord v : store.getContacts()) {
			if (StringUtils.equalsIgnoreCase(v.address, address)) {
				return true;
			}
		}

		return false;
	}

	// 2 is the white list, 1 is the black list.
	private SpamVerdict toVerdict(Integer type) {
		SpamVerdict t;
		if (type.intValue() == 2) {
			t = SpamVerdict.Ham;
		} else if (type.intValue() == 1) {
			t = SpamVerdict.Spam;
		} else {
			throw new RuntimeException("Unexpected " + type);
		}
		return t;
	}

}
