/*
 * Contact source for SDK levels below 5, reading the legacy email contact-methods table.
 * getEmailAddresses returns formatted address strings via queryColumns. getContacts builds Contact
 * objects from the same rows, and no groups are reported.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.jalnetor.commons.utils.CommonHelpers;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

public class LegacyContactsSource extends BaseContactsSource {
	@Inject
	public LegacyContactsSource(ContentResolver resolver) {
		super(resolver);
	}

	@Override
	public List<String> getEmailAddresses() {
		return queryColumns(
				android.provider.Contacts.ContactMethods.CONTENT_EMAIL_URI,
                android.provider.Contacts.ContactMethodsColumns.DATA,
				android.provider.Contacts.PeopleColumns.NAME);
	}
	
	protected List<Contact> queryContacts(
			Uri uri, 
			String emailColumnName, 
			String nameColumnName) {
		List<Contact> contacts = new LinkedList<Contact>();

		// With all columns and no filter, each email row becomes its own Contact, so a person with
		// two addresses appears twice.
		Cursor cursor = resolver.query(uri, null, null, new String[ 0 ], null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// This is the row's _ID, which ContactIntents.getAvatar later passes to
					// ContactPhotos on SDK levels below 5.
					long contactId = getLong(cursor, BaseColumns._ID);
					String email = getString(cursor, emailColumnName);
					String name = getString(cursor, nameColumnName);
					String displayName = formatAddress(email, name);

					Contact contact = new Contact();
					contact.email = email;
					contact.name = name;
					contact.displayName = displayName;
					contact.contactId = contactId;
					
					contacts.add(contact);
				}
			} finally {
				cursor.close();
			}
		}
		return contacts;
	}

	@Override
	public boolean hasContact(String address) {
		throw new RuntimeException();
	}

	@Override
	public List<Contact> getContacts() {
		return queryContacts(
				android.provider.Contacts.ContactMethods.CONTENT_EMAIL_URI,
                android.provider.Contacts.ContactMethodsColumns.DATA,
				android.provider.Contacts.PeopleColumns.NAME);
	}

	@Override
	public List<GroupMembership> getGroups() {
		// There is no group support on this path, so getContacts never includes group entries.
		return CommonHelpers.emptyList();
	}
}
