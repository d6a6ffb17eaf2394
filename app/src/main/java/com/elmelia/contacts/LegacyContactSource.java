/*
 * Reads email addresses from the pre-SDK-5 contacts provider, taking the address from its "data"
 * column and the person from "name". This source has no groups, so getGroups returns an empty
 * list.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.jalnetor.commons.utils.CollectionUtils;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

public class LegacyContactSource extends BaseContactSource {

	@Inject
	public LegacyContactSource(ContentResolver resolver) {
		super(resolver);
	}

	@Override
	public List<String> getNames() {
		Uri uri = Contacts.ContactMethods.CONTENT_EMAIL_URI;
		return queryNames(uri, "data", "name");
	}

	@Override
	public List<ContactRecord> getContacts() {
		Uri uri = Contacts.ContactMethods.CONTENT_EMAIL_URI;
		return queryContacts(uri, "data", "name");
	}

	/**
	 * Builds one record per row. The row's _id becomes contactId, and the label is the address
	 * formatted with the display name. A null cursor gives an empty list.
	 */
	protected List<ContactRecord> queryContacts(Uri uri, String dataColumn, String nameColumn) {
		List<ContactRecord> addresses = new LinkedList<ContactRecord>();

		Cursor cursor = resolver.query(uri, null, null, new String[] {}, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					long id = getLong(cursor, "_id");
					String address = getString(cursor, dataColumn);
					String displayName = getString(cursor, nameColumn);

					ContactRecord contact = new ContactRecord();
					contact.address = address;
					contact.displayName = displayName;
					contact.label = formatAddress(address, displayName);
					contact.contactId = id;
					addresses.add(contact);
				}
			} finally {
				cursor.close();
			}
		}
		return addresses;
	}

	@Override
	public List<GroupMembership> getGroups() {
		return CollectionUtils.emptyList();
	}

	@Override
	public boolean isKnown(String address) {
		throw new RuntimeException();
	}
}
