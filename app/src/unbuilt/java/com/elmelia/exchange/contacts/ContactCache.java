/*
 * In-memory store of contact entries plus the server sync state, with every public method
 * synchronized on the instance. Upserts keep at most one entry per id by replacing any earlier
 * one. getEmailAddresses flattens the up to three addresses on each entry into contact records.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.contacts.ContactRecord;

import java.util.List;

import microsoft.exchange.webservices.data.EmailAddress;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class ContactCache {
	private String syncState;
	private List<ContactEntry> contacts = CollectionUtils.newList();


	/**
	 * Gives one record per non-null address, in list order and then email1, email2, email3; a
	 * contact with two addresses gives two records.
	 */
	public synchronized List<ContactRecord> getEmailAddresses() {
		List<ContactRecord> records = CollectionUtils.newList();
		for (ContactEntry contact : contacts) {
			addAddress(records, contact.email1);
			addAddress(records, contact.email2);
			addAddress(records, contact.email3);
		}
		return records;
	}

	/**
	 * Returns the live list, not a copy, so a caller iterating it does so outside this lock.
	 */
	public synchronized List<ContactEntry> getContacts() {
		return contacts;
	}

	public synchronized String getSyncState() {
		return syncState;
	}

	public synchronized void setSyncState(String syncState) {
		this.syncState = syncState;
	}

	/**
	 * Matches by id only and ignores the change key; ids not in the cache are skipped.
	 */
	public synchronized void removeContacts(List<ContactEntry> entries) {
		for (ContactEntry e : entries) {
			int i = CollectionUtils.indexOf(contacts, e.id, ContactIds.idExtractor);
			if (i != -1) {
				contacts.remove(i);
			}
		}
	}

	/**
	 * Any entry with the same id is removed before the new one is appended, so an updated contact
	 * moves to the end of the list.
	 */
	public synchronized void upsertContacts(List<ContactEntry> entries) throws ServiceLocalException {
		for (ContactEntry toAdd : entries) {
			int i = CollectionUtils.indexOf(contacts, toAdd.id, ContactIds.idExtractor);
			if (i != -1) {
				contacts.remove(i);
			}
			contacts.add(toAdd);
		}
	}

	private void addAddress(List<ContactRecord> v, EmailAddress a) {
		if (a != null) {
			ContactRecord l = new ContactRecord();
			l.displayName = a.getName();
			l.address = a.getAddress();
			// The label uses EmailAddress.toString, whose format the library decides.
			l.label = a.toString();
			v.add(l);
		}
	}

	public synchronized int count() {
		return contacts.size();
	}

	public synchronized void clear() {
		contacts.clear();
	}
}
