/*
 * Stores contact entries and the server sync state, with every public method synchronized on the
 * instance. Entries are matched by uniqueId when they are added and when they are removed.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.contacts.Contact;

import java.util.List;

import microsoft.exchange.webservices.data.IEmailAddress;
import microsoft.exchange.webservices.data.ServiceLocalException;

/**
 * Caches contacts and the sync state.
 */
public class ContactCache {
	/**
	 * An updated entry moves to the end of this list, because it is removed and then appended
	 * again.
	 */
	private List<ContactEntry> contacts = CommonHelpers.newArrayList();
	private String syncState;

	private void addAddress(List<Contact> result, IEmailAddress value) {
		if (value != null) {
			Contact rec = new Contact();
			rec.name = value.getName();
			rec.email = value.getAddress();
			rec.displayName = value.toString();
			result.add(rec);
		}
	}

	/**
	 * Emits one Contact per non-null address, in slot order; an entry with only slots 1 and 3 set
	 * yields two records.
	 */
	public synchronized List<Contact> getAddresses() {
		List<Contact> result = CommonHelpers.newArrayList();
		for (ContactEntry contact : contacts) {
			addAddress(result, contact.emailAddress1);
			addAddress(result, contact.emailAddress2);
			addAddress(result, contact.emailAddress3);
		}
		return result;
	}

	public synchronized void setSyncState(String syncState) {
		this.syncState = syncState;
	}

	/**
	 * Matches on uniqueId only, so the given entries can carry nothing but an id; ids not in the
	 * cache are ignored.
	 */
	public synchronized void removeContacts(List<ContactEntry> items) {
		for (ContactEntry contact : items) {
			int index = CommonHelpers.indexOfByProperty(contacts,
					contact.uniqueId, ContactEntry.ContactKeys.uniqueIdKey);
			if (index != -1)
				contacts.remove(index);
		}
	}

	/**
	 * Returns the cache's own list, not a copy.
	 */
	public synchronized List<ContactEntry> getContacts() {
		return contacts;
	}

	/**
	 * Any cached entry with the same uniqueId is removed before the new one is appended.
	 */
	public synchronized void addOrUpdateContacts(List<ContactEntry> contacts)
			throws ServiceLocalException {
		for (ContactEntry contact : contacts) {
			int index = CommonHelpers.indexOfByProperty(this.contacts,
					contact.uniqueId, ContactEntry.ContactKeys.uniqueIdKey);
			if (index != -1)
				this.contacts.remove(index);
			this.contacts.add(contact);
		}
	}

	public synchronized String getSyncState() {
		return syncState;
	}

	public synchronized int getContactCount() {
		return contacts.size();
	}

	public synchronized void clearContacts() {
		contacts.clear();
	}
}
