/*
 * Decides whether a sender address is ham, spam or undecided, using stored list types, a fixed
 * domain rule and the contacts list. It can also add addresses to that list as auto-created
 * entries. classify and addSamples both go through lookupCached, which keeps per-address results,
 * misses included, in an in-memory map. That map is emptied when the task runner fires the
 * registered callback.
 */
package com.elmelia.spam;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.contacts.Contact;
import com.elmelia.contacts.ContactsLookup;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;

import java.util.List;
import java.util.Map;

public class SenderClassifier {
	/**
	 * A key mapped to null records that the table had no type for that address, so the address is
	 * not queried again until the cache is cleared.
	 */
	private Map<String, Integer> cache = CommonHelpers.newHashMap();

	private EventBus2 events = new EventBus2();
	private ContactsLookup contacts = ServiceLocator.getService(ContactsLookup.class);
	private SpamBlacklistTable remoteLookup = ServiceLocator.getService(SpamBlacklistTable.class);

	public SenderClassifier() {
		subscribe();
	}

	private SpamVerdict toDecision(Integer type) {
		SpamVerdict verdict;
		// Only types 2 and 1 are expected: 2 becomes Ham, 1 becomes Spam, and anything else
		// throws.
		if (type == 2) {
			verdict = SpamVerdict.Ham;
		} else if (type == 1) {
			verdict = SpamVerdict.Spam;
		} else {
			throw new RuntimeException("Unexpected " + type);
		}
		return verdict;
	}

	private static void log(String format, Object... args) {
		if (Track.isDisabled("Spam"))
			return;

		String message = String.format(format, args);
		Track.me("Spam", "[sender lookup] %s", message);
	}

	private String normalizeAddress(String address) {
		return SpamBlacklistUtils.normalizeAddress(address);
	}

	private void subscribe() {
		AppHelper.getTaskRunner().register(events, new Callback2() {
			@Override
			public void onEvent() {
				SenderClassifier.this.clearCache();
			}
		});
	}

	private Integer lookupCached(String email) {
		boolean known;
		Integer s;

		synchronized (this) {
			known = cache.containsKey(email);
			s = cache.get(email);

			if (known) {
				return s;
			}
		}

		// The table query runs outside the lock, so two threads missing the same address can both
		// query it, and the later put wins.
		s = remoteLookup.findMinType(email);

		synchronized (this) {
			if (s != null) {
				cache.put(email, s);
			} else {
				cache.put(email, null);
			}
		}

		return s;
	}

	private boolean isContact(String email) {
		for (Contact c : contacts.getContacts()) {
			if (StringUtils.equalsIgnoreCase(c.email, email)) {
				return true;
			}
		}
		return false;
	}

	public SpamVerdict classify(String sender) {
		if (CommonHelpers.isBlank(sender)) {
			log("empty, can't decide");
			return SpamVerdict.CanNotDecide;
		}

		String address = normalizeAddress(sender);
		if (CommonHelpers.isBlank(address)) {
			log("empty, can't decide");
			return SpamVerdict.CanNotDecide;
		}

		// Addresses ending in this domain, compared in lower case, are always Ham and skip every
		// lookup.
		if (CommonHelpers.toLowerCase(address).endsWith("@sanebox.com"))
			return SpamVerdict.Ham;

		Integer status = lookupCached(address);
		if (status != null) {
			SpamVerdict decision = toDecision(status);
			log("cached: %s", decision);
			return decision;
		}

		// The contacts scan is linear and case-insensitive, and it runs only when the table has no
		// type for the address.
		synchronized (this) {
			if (isContact(address)) {
				log("found in contacts");
				return SpamVerdict.Ham;
			}
		}

		return SpamVerdict.CanNotDecide;
	}

	protected synchronized void clearCache() {
		cache.clear();
	}

	public synchronized void addSamples(final String[] samples) {
		if (CommonHelpers.isNullOrEmptyArray(samples))
			return;

		remoteLookup.runInTransaction(new Runnable() {
			@Override
			public void run() {
				addSamplesInTransaction(samples);
			}
		});
	}

	private void addSamplesInTransaction(final String[] samples) {
		List<SpamBlacklistEntry> entries = CommonHelpers.newArrayList();
		for (String s : samples) {
			String email = normalizeAddress(s);
			if (CommonHelpers.isBlank(email)) {
				continue;
			}

			Integer type = lookupCached(email);

			if (type != null) {
				// Addresses already typed 1 or 2 are left as they are, so a sample never overrides
				// an existing entry.
				if (type == 2 || type == 1) {
					continue;
				}

				throw new RuntimeException("Unexpected: " + type);
			}

			SpamBlacklistEntry r = new SpamBlacklistEntry();
			r.addressString = s;
			r.email = email;
			// Type 2 is what toDecision reads as Ham.
			r.type = 2;
			r.isAutoCreated = true;
			entries.add(r);
		}

		if (entries.size() == 0) {
			return;
		}

		remoteLookup.saveAll(entries);

		// The cache is updated only after saveAll returns, so if the save throws, the cached
		// misses stay in place.
		for (SpamBlacklistEntry e : entries) {
			cache.put(e.email, e.type);
		}
	}
}
