/*
 * Shared base for the contact sources that holds the ContentResolver and offers cursor column
 * helpers and address formatting to both subclasses. queryNames walks every row of a query and
 * turns each address and display name into one formatted string.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.mail.internet.InternetAddress;

public abstract class BaseContactSource implements ContactSource {

	protected ContentResolver resolver;

	public BaseContactSource(ContentResolver resolver) {
		this.resolver = resolver;
	}

	protected ArrayList<String> queryNames(Uri uri, String dataColumn, String nameColumn) {
		ArrayList<String> nameAndEmails = new ArrayList<String>();

		// The query requests all columns with no selection. A null cursor yields an empty list,
		// and the finally block closes the cursor even if reading a row throws.
		Cursor cursor = resolver.query(uri, null, null, new String[] {}, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String address = getString(cursor, dataColumn);
					String displayName = getString(cursor, nameColumn);
					addFormatted(nameAndEmails, address, displayName);
				}
			} finally {
				cursor.close();
			}
		}

		return nameAndEmails;
	}

	/**
	 * The column must be in the cursor's projection, because its index comes from getColumnIndex.
	 */
	protected String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	protected int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column));
	}

	protected long getLong(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndex(column));
	}

	private void addFormatted(ArrayList<String> nameAndEmails, String contactName, String contactEmailAddress) {
		nameAndEmails.add(formatAddress(contactName, contactEmailAddress));
	}

	/**
	 * The first argument becomes the address and the second the personal name, so callers pass the
	 * address first and the display name second. If the name can't be encoded, the first argument
	 * is returned alone.
	 */
	protected String formatAddress(String contactName, String contactEmailAddress) {
		try {
			InternetAddress ia = new InternetAddress(contactName, contactEmailAddress);
			return ia.toUnicodeString();
		} catch (UnsupportedEncodingException e) {
			Track.it(e);
			return contactName;
		}
	}

}
