/*
 * Builds the deduplicated contact list behind the chooser. Individual contacts are added first;
 * address-book groups then become group records whose members reuse existing contacts by address
 * or get new records. Each record accepted into the list gets a fresh sortOrder from
 * Timestamps.next(), which the selection and adapter use as its id.
 */
package com.elmelia.search;

import com.jalnetor.commons.Timestamps;
import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.activity.addressbook.GroupRecord;
import com.elmelia.contacts.ContactRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ContactCollector {
	private List<ContactRecord> contacts = new ArrayList<ContactRecord>();
	/**
	 * Keys already taken: a group's displayName or a contact's address, compared as exact strings.
	 */
	private HashSet<String> emails = new HashSet<String>();

	public void addAll(List<ContactRecord> list) {
		for (ContactRecord contact : list) {
			addContact(contact);
		}
	}

	public List<ContactRecord> collect(Collection<GroupRecord> groups) {
		List<ContactRecord> groups2 = new LinkedList<ContactRecord>();

		for (GroupRecord g : groups) {
			ContactRecord contact = toContact(g);
			// A group whose name is already taken is left out of the result, and its members are
			// not added.
			if (addContact(contact)) {
				groups2.add(contact);
				// Members already present keep their record and id; new member records are added
				// here and get an id.
				for (ContactRecord member : contact.members) {
					addContact(member);
				}
			}
		}

		return groups2;
	}

	private ContactRecord toContact(GroupRecord g) {
		ContactRecord contact = new ContactRecord();
		contact.isGroup = true;
		// Replaced by addContact when the group is accepted.
		contact.sortOrder = Timestamps.next();
		contact.displayName = g.name;
		contact.address = g.name;
		contact.label = g.name;
		contact.members = membersOf(g);
		contact.accountType = "com.elmelia";
		return contact;
	}

	private List<ContactRecord> membersOf(GroupRecord g) {
		List<ContactRecord> list = new LinkedList<ContactRecord>();
		// Lookup searches the contacts added so far, so calling collect after addAll lets group
		// members reuse those records.
		for (String email : g.emails) {
			ContactRecord contact = findByAddress(email);
			if (contact == null) {
				contact = createContact(email);
			}

			list.add(contact);
		}
		return list;
	}

	private ContactRecord createContact(String email) {
		ContactRecord contact = new ContactRecord();
		contact.sortOrder = Timestamps.next();
		contact.address = email;
		contact.label = email;
		return contact;
	}

	private ContactRecord findByAddress(String email) {
		for (ContactRecord contact : contacts) {
			if (TextUtils2.isSame(contact.address, email)) {
				return contact;
			}
		}
		return null;
	}

	public List<ContactRecord> getContacts() {
		return contacts;
	}

	private boolean addContact(ContactRecord contact) {
		String key = keyOf(contact);
		// A duplicate returns false and keeps its existing sortOrder; the first record with a key
		// wins.
		if (!emails.contains(key)) {
			emails.add(key);
			contact.sortOrder = Timestamps.next();
			contacts.add(contact);
			return true;
		}
		return false;
	}

	private String keyOf(ContactRecord contact) {
		return contact.isGroup ? contact.displayName : contact.address;
	}
}
