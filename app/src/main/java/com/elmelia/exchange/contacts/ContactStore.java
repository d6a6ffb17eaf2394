/*
 * In-memory contact list plus the Exchange sync state, with every public method synchronized on
 * the store. Contacts are keyed by unique id: adding one replaces any entry with that id, and
 * removal matches by id alone, not by equals.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.addresses.AddressInfo;

import java.util.List;

import microsoft.exchange.webservices.data.IEmailAddress;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class ContactStore {
	private List<Contact> contacts = CollectionUtils.newList();
	private String syncState;

	/**
	 * Flattens each contact's three address slots in list order and skips empty slots, so a
	 * contact with two addresses yields two entries.
	 */
	synchronized public List<AddressInfo> toEmailAddresses() {
		List<AddressInfo> r = CollectionUtils.newList();
		for (Contact contact : contacts) {
			addAddress(r, contact.emailAddress1);
			addAddress(r, contact.emailAddress2);
			addAddress(r, contact.emailAddress3);
		}
		return r;
	}

	synchronized public List<Contact> getContacts() {
		// The live internal list is returned, so later store changes show through it, and reads of
		// it happen outside the lock.
		return contacts;
	}

	synchronized public String getSyncState() {
		return syncState;
	}

	synchronized public void setSyncState(String syncState) {
		this.syncState = syncState;
	}

	synchronized public void removeContacts(List<Contact> contactsToRemove) {
		for (Contact contact : contactsToRemove) {
			int index = CollectionUtils.indexOf(contacts, contact.uniqueId, ContactKeys.uniqueIdMapper);
			if (index != -1) {
				contacts.remove(index);
			}
		}
	}

	synchronized public void addOrUpdateContacts(List<Contact> contactsToAddOrUpdate) throws ServiceLocalException {
		for (Contact contact : contactsToAddOrUpdate) {
			// A replaced contact is appended, so it moves to the end of the list.
			int index = CollectionUtils.indexOf(contacts, contact.uniqueId, ContactKeys.uniqueIdMapper);
			if (index != -1) {
				contacts.remove(index);
			}

			contacts.add(contact);
		}
	}

	private void addAddress(List<AddressInfo> r, IEmailAddress emailAddress) {
		if (emailAddress == null) {
			return;
		}
		AddressInfo addressInfo = new AddressInfo();
		addressInfo.name = emailAddress.getName();
		addressInfo.address = emailAddress.getAddress();
		addressInfo.displayAddress = emailAddress.toString();
		r.add(addressInfo);
	}

	synchronized public int count() {
		return contacts.size();
	}

	synchronized public void clear() {
		contacts.clear();
	}

}
