/*
 * Lazily loads contact names and records from the source that matches the SDK and keeps them until
 * clear drops both; the next call then queries again. Every public method is synchronized on the
 * cache, so a load and a clear never interleave.
 */
package com.elmelia.contacts;

import com.jalnetor.commons.Timestamps;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class ContactCache implements ContactCacheApi {
	private List<String> names;
	private List<ContactRecord> contacts;
	private ContactSource source;

	@Inject
	public ContactCache() {
		if (MailUtils.androidSdkVersion() >= 5) {
			source = ServiceLocator.get(ModernContactSource.class);
		} else {
			source = ServiceLocator.get(LegacyContactSource.class);
		}
	}

	@Override
	public synchronized List<String> getNames() {
		if (names == null) {
			names = source.getNames();
		}
		return names;
	}

	@Override
	public synchronized List<ContactRecord> getContacts() {
		if (contacts == null) {
			Track.it("4.1", "Compose");
			contacts = source.getContacts();
			Track.it("4.2", "Compose");

			// Runs only on a fresh load. Each record gets the next Timestamps value in list order,
			// so sortOrder follows load order.
			assignOrder(contacts);
		}
		return contacts;
	}

	private void assignOrder(List<ContactRecord> contacts) {
		for (ContactRecord contact : contacts) {
			contact.sortOrder = Timestamps.next();
		}
	}

	@Override
	public synchronized void clear() {
		names = null;
		contacts = null;
	}

	@Override
	public synchronized ContactRecord findContact(String name) {
		return findContactByName(name);
	}

	/**
	 * Only group records can match, compared by display name. The first match wins, and null means
	 * no group has that name. This goes through getContacts, so it may trigger a load.
	 */
	private ContactRecord findContactByName(String name) {
		for (ContactRecord contact : getContacts()) {
			if (contact.isGroup) {
				if (StringUtils.isEqual(name, contact.displayName)) {
					return contact;
				}
			}
		}
		return null;
	}
}
