/*
 * Reads email data rows and contact groups from the SDK-5 contacts provider and joins them through
 * group-membership rows. getContacts runs three queries (email rows, groups, memberships),
 * attaches each member to its group record, and returns the email records followed by the group
 * records as one list. exists backs isKnown with an exact match on the email column.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.google.inject.Inject;
import com.elmelia.FieldAccessors;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ModernContactSource extends BaseContactSource {

	@Override
	public List<String> getNames() {
		return getDisplayNames();
	}

	@Inject
	public ModernContactSource(ContentResolver resolver) {
		super(resolver);
	}

	public ArrayList<String> getDisplayNames() {
		Uri uri = EmailUris.emailsUri;
		return queryNames(uri, DataColumns.dataColumn, ContactColumns.displayNameColumn);
	}

	@Override
	public List<ContactRecord> getContacts() {
		Uri uri = EmailUris.emailsUri;
		// Each email row gives a contact id, address, name and photo id, plus a thumbnail URI and
		// raw contact id from SDK 11.
		List<ContactRecord> addresses = queryContacts(uri, DataColumns.dataColumn, ContactColumns.displayNameColumn,
				ContactColumns.photoThumbUriColumn);

		List<ContactRecord> accounts = queryAccounts();
		List<GroupMembership> links = getGroups();
		// Linking must run before concat, because it fills in the members of the group records
		// that are returned.
		linkGroupMembers(links, accounts, addresses);

		return CollectionUtils2.concat(new Collection[] { addresses, accounts });
	}

	protected List<ContactRecord> queryContacts(Uri uri, String dataColumn, String nameColumn, String photoThumbUriColumn) {
		List<ContactRecord> addresses = new LinkedList<ContactRecord>();
		String[] columns;
		// photo_thumb_uri and raw_contact_id are projected only from SDK 11. Below that, both
		// fields of the record stay null, so rawContactId carries no key for group linking.
		if (MailUtils.androidSdkVersion() >= 11) {
			columns = new String[] { ContactColumns.idColumn, dataColumn, nameColumn, ContactColumns.photoIdColumn,
					photoThumbUriColumn, RawContactColumns.rawContactIdColumn };
		} else {
			columns = new String[] { ContactColumns.idColumn, dataColumn, nameColumn, ContactColumns.photoIdColumn };
		}
		Cursor cursor = resolver.query(uri, columns, null, new String[] {}, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					long id = getLong(cursor, ContactColumns.idColumn);
					String address = getString(cursor, dataColumn);
					String displayName = getString(cursor, nameColumn);
					long photoId = getLong(cursor, ContactColumns.photoIdColumn);
					String photoThumbUri = null;
					Long rawContactId = null;
					// This check must match the projection's SDK check, since a column that wasn't
					// projected has no index in the cursor.
					if (MailUtils.androidSdkVersion() >= 11) {
						photoThumbUri = getString(cursor, photoThumbUriColumn);
						rawContactId = getLong(cursor, RawContactColumns.rawContactIdColumn);
					}

					ContactRecord contact = new ContactRecord();
					contact.address = address;
					contact.displayName = displayName;
					contact.label = formatAddress(address, displayName);
					contact.contactId = id;
					contact.photoId = photoId;
					contact.photoThumbUri = photoThumbUri;
					contact.rawContactId = rawContactId;
					addresses.add(contact);
				}
			} finally {
				cursor.close();
			}
		}
		return addresses;
	}

	/**
	 * Each group row becomes a record with isGroup set. Its contactId is the group _id, read as an
	 * int and widened; its display name is the title, and it carries the account type and name.
	 */
	protected List<ContactRecord> queryAccounts() {
		Uri uri = GroupsContract.groupsUri;
		String[] projection = { GroupsContract.idColumn, GroupsContract.titleColumn, AccountColumns.accountTypeColumn,
				AccountColumns.accountNameColumn };
		List<ContactRecord> accounts = CollectionUtils.newList();
		Cursor cursor = resolver.query(uri, projection, null, new String[] {}, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ContactRecord record = new ContactRecord();
					record.isGroup = true;
					record.contactId = getInt(cursor, GroupsContract.idColumn);
					record.displayName = getString(cursor, GroupsContract.titleColumn);
					record.accountType = getString(cursor, AccountColumns.accountTypeColumn);
					record.accountName = getString(cursor, AccountColumns.accountNameColumn);
					accounts.add(record);
				}
			} finally {
				cursor.close();
			}
		}
		return accounts;
	}

	@Override
	public List<GroupMembership> getGroups() {
		// find group memberships
		List<GroupMembership> memberships = CollectionUtils.newList();
		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = {
				ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
				ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID
		};
		// Only Data rows whose MIME type is the group-membership item type are returned, with that
		// type bound as a selection argument.
		String where = ContactsContract.Data.MIMETYPE + " = ?";
		String[] selectionArgs = new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE };
		Cursor cursor = getResolver().query(uri, projection, where, selectionArgs, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					GroupMembership membership = new GroupMembership();
					membership.groupId = getLong(cursor,
							ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID);
					membership.rawContactId = getLong(cursor,
							ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID);
					memberships.add(membership);
				}
			} finally {
				cursor.close();
			}
		}
		return memberships;
	}

	private ContentResolver getResolver() {
		return resolver;
	}

	/**
	 * The two maps are keyed by the given accessors, and lookups use each link's rawContactId and
	 * groupId. A link whose contact or group isn't found is skipped.
	 */
	private void linkGroupMembers(List<GroupMembership> links, List<ContactRecord> accounts,
			List<ContactRecord> contacts) {
		Map<Long, ContactRecord> contactsMap = MailUtils.mapByKey(contacts, FieldAccessors.FileMetaSizeConverter);
		Map<Long, ContactRecord> accountsMap = MailUtils.mapByKey(accounts, FieldAccessors.FileMetaTimeConverter);
		for (ContactRecord group : accounts) {
			// Members are reset to null to mark groups that have no member yet, so a list is
			// allocated only on the first member. Example: group 7 with links to raw contacts 3
			// and 9 ends up holding those two records.
			group.members = null;
		}
		for (GroupMembership link : links) {
			ContactRecord contact = contactsMap.get(link.rawContactId);
			ContactRecord group = accountsMap.get(link.groupId);
			if (contact == null) {
				continue;
			}
			if (group == null) {
				continue;
			}
			if (group.members == null) {
				group.members = CollectionUtils.newList();
			}
			group.members.add(contact);
		}
		// Any group still null gets an empty list, so members is never null on return.
		for (ContactRecord group : accounts) {
			if (group.members == null) {
				group.members = CollectionUtils.emptyList();
			}
		}
	}

	/**
	 * Only _id is projected, and value is bound as a selection argument. The result is true if at
	 * least one row matches, and false for no rows or a null cursor. The column name itself is
	 * formatted into the where clause.
	 */
	protected boolean exists(Uri uri, String column, String value) {
		String[] projection = new String[] { "_id" };
		String where = String.format("%s = ?", column);
		String[] selectionArgs = new String[] { value };

		Cursor cursor = resolver.query(uri, projection, where, selectionArgs, null);
		if (cursor == null) {
			return false;
		}
		try {
			if (cursor.moveToNext()) {
				return true;
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	/**
	 * An address is known when some email data row stores exactly this text in data1.
	 */
	@Override
	public boolean isKnown(String address) {
		Uri uri = EmailUris.emailsUri;
		String column = DataColumns.dataColumn;
		String value = address;
		return exists(uri, column, value);
	}

}
