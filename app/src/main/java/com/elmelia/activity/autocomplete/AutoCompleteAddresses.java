/*
 * Gathers autocomplete suggestions from recent recipients, address-book groups and contact names.
 * They are merged in a HashSet so each string appears once. The returned list follows the set's
 * iteration order and is not sorted.
 */
package com.elmelia.activity.autocomplete;

import com.google.inject.Inject;
import com.elmelia.activity.addressbook.GroupRecord;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.contacts.ContactCache;
import com.elmelia.models.RecipientHistory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class AutoCompleteAddresses {
	private RecipientHistory recipientHistory;
	private GroupStore addressBook;
	private ContactCache contacts;

	@Inject
	public AutoCompleteAddresses(RecipientHistory recipientHistory,
			GroupStore addressBook, ContactCache contacts) {
		this.recipientHistory = recipientHistory;
		this.addressBook = addressBook;
		this.contacts = contacts;
	}

	/**
	 * Adds group names alongside group member emails, so both appear as candidates.
	 */
	public ArrayList<String> getAllAddresses() {
		HashSet<String> set = new HashSet<String>();

		addRecentRecipients(set);
		addAddressBookEntries(set);
		addContacts(set);

		return new ArrayList<String>(set);
	}
	
	/**
	 * Does the same merge as getAllAddresses but leaves out address-book groups and their names.
	 */
	public ArrayList<String> getAddressesWithoutAddressBook(){
		HashSet<String> set = new HashSet<String>();
		addRecentRecipients(set);
		
		addContacts(set);
		
		return new ArrayList<String>(set);
	}

	private void addAddressBookEntries(HashSet<String> set) {
		Collection<GroupRecord> groups = this.addressBook.getGroups();
		for (GroupRecord group : groups) {
			for (String email : group.emails) {
				set.add(email);
			}
		}
		for (GroupRecord group : groups) {
			set.add(group.name);
		}
	}

	private void addRecentRecipients(HashSet<String> set) {
		set.addAll(recipientHistory.getRecipients());
	}

	private void addContacts(HashSet<String> set) {
		for (String address : this.contacts.getNames()) {
			set.add(address);
		}
	}
}
