/*
 * Contact source for SDK level 5 and up, built on the ContactsContract provider. getContacts runs
 * three queries: one Contact per email data row, one Contact with isGroup set per contacts group,
 * and the group membership rows. linkGroups then fills each group's members from the memberships,
 * and the result lists email contacts first, then groups. From level 11 the email query also asks
 * for the thumbnail URI and raw contact id, which older levels leave unset.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.google.inject.Inject;
import com.elmelia.Extractors;
import com.elmelia.helpers.AppHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ModernContactsSource extends BaseContactsSource {
	@Inject
	public ModernContactsSource(ContentResolver resolver) {
		super(resolver);
	}

	/**
	 * Builds two lookup maps, keying contacts by Extractors.totalSize and groups by
	 * Extractors.startOffset, and probes them with each membership's rawContactId and groupId.
	 * Members are reset to null first, so a group gets a fresh list when its first member arrives.
	 * Memberships missing either side are skipped.
	 */
	private void linkGroups(List<GroupMembership> memberships, List<Contact> groups, List<Contact> contacts) {
		Map<Long, Contact> contactsByRawId = AppHelper.toMap(contacts, Extractors.totalSize);
		Map<Long, Contact> groupsById = AppHelper.toMap(groups, Extractors.startOffset);

		for (Contact contact : groups) {
			contact.members = null;
		}

		for (GroupMembership membership : memberships) {
			Contact contact = contactsByRawId.get(membership.rawContactId);
			Contact group = groupsById.get(membership.groupId);

			if (contact == null || group == null)
				continue;

			if (group.members == null) {
				group.members = CommonHelpers.newArrayList();
			}

			group.members.add(contact);
		}

		// Groups with no matched member get an empty list again, so members is never left null.
		for (Contact g : groups) {
			if (g.members == null) {
				g.members = CommonHelpers.emptyList();
			}
		}
	}

	/**
	 * Column and URI names as plain strings, used in the projections and selections below.
	 */
	public static class Columns {
		static class DataTypes {
			static class DataColumns {
				public static final String DATA = "data1";
			}
		}

		static class ContactColumns {
			public static final String DISPLAY_NAME = "display_name";
			public static final String ID = BaseColumns._ID;
			public static final String PHOTO_ID = "photo_id";
			public static final String LOOKUP_KEY = "lookup";
            public static final String PHOTO_THUMB_URI = "photo_thumb_uri";
		}

		static class RawContactColumns {
			public static final String RAW_CONTACT_ID = "raw_contact_id";
		}

        static class EmailUris {
            public static final Uri CONTENT_URI = Uri.parse("content://com.android.contacts/data/emails");
        }

        static class GroupColumns {
            public static final String ID = BaseColumns._ID;
            public static final String TITLE = "title";
			public static final Uri CONTENT_URI = Uri.parse("content://com.android.contacts/groups");
        }

		interface AccountColumns {
			String ACCOUNT_TYPE = "account_type";
			String ACCOUNT_NAME = "account_name";
		}
	}

	private ContentResolver getResolver() {
		return resolver;
	}

	@Override
	public List<String> getEmailAddresses() {
		return getDisplayNames();
	}

	protected List<Contact> queryContacts(
			Uri uri, 
			String emailColumnName, 
			String nameColumnName, String photoUriColumnName) {
		List<Contact> contacts = new LinkedList<Contact>();
		String[] projection;
        // The thumbnail URI and raw contact id columns are requested only from level 11. The read
        // loop checks the same level, so it never asks the cursor for a column missing from the
        // projection.
        if (AppHelper.getSdkVersion() >= 11) {
            projection = new String[] { BaseColumns._ID, emailColumnName, nameColumnName, Columns.ContactColumns.PHOTO_ID, Columns.ContactColumns.LOOKUP_KEY, photoUriColumnName, Columns.RawContactColumns.RAW_CONTACT_ID };
        } else {
			projection = new String[] { BaseColumns._ID, emailColumnName, nameColumnName, Columns.ContactColumns.PHOTO_ID, Columns.ContactColumns.LOOKUP_KEY };
        }
		
		// A null selection returns every email row, in the provider's default order.
		Cursor cursor = resolver.query(uri, projection, null, new String[ 0 ], null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Each cursor row is one email entry, so a person with two addresses yields
					// two Contact objects.
					long contactId = getLong(cursor, BaseColumns._ID);
					String email = getString(cursor, emailColumnName);
					String name = getString(cursor, nameColumnName);
					long photoId = getLong(cursor, Columns.ContactColumns.PHOTO_ID);
					String lookupKey = getString(cursor, Columns.ContactColumns.LOOKUP_KEY);
                    String photoUri = null;
                    Long rawContactId = null;
                    if (AppHelper.getSdkVersion() >= 11) {
                        photoUri = getString(cursor, photoUriColumnName);
						rawContactId = getLong(cursor, Columns.RawContactColumns.RAW_CONTACT_ID);
                    }
					String displayName = formatAddress(email, name);

					Contact contact = new Contact();
					contact.email = email;
					contact.name = name;
					contact.displayName = displayName;
					contact.contactId = contactId;
					contact.photoId = photoId;
					contact.lookupKey = lookupKey;
                    contact.photoUri = photoUri;
					contact.rawContactId = rawContactId;
					
					contacts.add(contact);
				}
			} finally {
				cursor.close();
			}
		}
		return contacts;
	}

	protected boolean hasRow(Uri uri, String columnName, String columnValue) {
        String[] projection = new String[] { BaseColumns._ID };
        // The value goes in as a bound argument rather than into the SQL text, and the match is
        // equality on the column.
        String selection = String.format("%s = ?", columnName);
        String[] selectionArgs = new String[] { columnValue };

        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return false;
        }
        try {
            // Any row means a match, and only the first row is fetched.
            return cursor.moveToNext() ? true : false;
        } finally {
            cursor.close();
        }
    }

	@Override
	public boolean hasContact(String address) {
		return hasRow(Columns.EmailUris.CONTENT_URI, Columns.DataTypes.DataColumns.DATA, address);
	}

	@Override
	public List<Contact> getContacts() {
        List<Contact> contacts = queryContacts(Columns.EmailUris.CONTENT_URI, Columns.DataTypes.DataColumns.DATA, Columns.ContactColumns.DISPLAY_NAME, Columns.ContactColumns.PHOTO_THUMB_URI);
        List<Contact> groupContacts = queryGroups();
		// Memberships are fetched separately and matched against both lists before the groups are
		// appended to the result.
		linkGroups(getGroups(), groupContacts, contacts);
        contacts = CollectionUtils.concat(contacts, groupContacts);
		return contacts;
	}

	@Override
	public List<GroupMembership> getGroups() {
		// Selecting by MIMETYPE limits the data table to group membership rows, each pairing one
		// raw contact with one group.
		String mimetype = ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;

		List<GroupMembership> items = CommonHelpers.newArrayList();

		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = {
				ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
				ContactsContract.Data.RAW_CONTACT_ID,
		};
		String[] selectionArgs = {
				mimetype,
		};
		String selection = ContactsContract.Data.MIMETYPE + " = ?";
		Cursor cursor = getResolver().query(uri, projection, selection , selectionArgs, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					GroupMembership membership = new GroupMembership();
					membership.groupId = getLong(cursor, ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID);
					membership.rawContactId = getLong(cursor, ContactsContract.Data.RAW_CONTACT_ID);
					items.add(membership);
				}
			} finally {
				cursor.close();
			}
		}
		return items;
	}

    /**
     * Returns one formatted address string per email row, without building Contact objects.
     */
    public ArrayList<String> getDisplayNames() {
        return queryColumns(
				Columns.EmailUris.CONTENT_URI,
                Columns.DataTypes.DataColumns.DATA,
                Columns.ContactColumns.DISPLAY_NAME);
    }

    protected List<Contact> queryGroups() {
        Uri uri = Columns.GroupColumns.CONTENT_URI;
        String[] projection = new String[] { Columns.GroupColumns.ID, Columns.GroupColumns.TITLE, Columns.AccountColumns.ACCOUNT_TYPE, Columns.AccountColumns.ACCOUNT_NAME };

        List<Contact> contacts = CommonHelpers.newArrayList();

		Cursor cursor = resolver.query(uri, projection, null, new String[ 0 ], null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					Contact contact = new Contact();
					contact.isGroup = true;
					// The group _ID is read as an int and widened into the long contactId.
					contact.contactId = getInt(cursor, Columns.GroupColumns.ID);
					contact.name = getString(cursor, Columns.GroupColumns.TITLE);
					contact.accountType = getString(cursor, Columns.AccountColumns.ACCOUNT_TYPE);
					contact.accountName = getString(cursor, Columns.AccountColumns.ACCOUNT_NAME);

					contacts.add(contact);
				}
			} finally {
				cursor.close();
			}
		}
		return contacts;
    }

	
	
}
