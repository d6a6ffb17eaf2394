/*
 * Shared cursor helpers for the contact sources. Subclasses query the ContentResolver passed in at
 * construction and read columns by name with getString, getInt and getLong. Each email and name
 * pair becomes one display string through formatAddress. queryColumns walks every row of a query,
 * collects those strings and closes the cursor even when reading fails.
 */
package com.elmelia.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public abstract class BaseContactsSource implements ContactsSource {
	protected ContentResolver resolver;
	
	public BaseContactsSource(ContentResolver resolver) {
		this.resolver = resolver;
	}

	private void addFormattedAddress(ArrayList<String> addresses, String email, String name) {
		String address = formatAddress(email, name);
		addresses.add(address);
	}

	protected String getString(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		return cursor.getString(columnIndex);
	}

	protected String formatAddress(String email, String name) {
		String realEmail = email;
		String realName = name;
		if (CommonHelpers.isNotNullOrEmpty(email)) {
			InternetAddress addr;
			try {
				addr = new InternetAddress(email);
				if (CommonHelpers.isNotNullOrEmpty(addr.getPersonal())) {
					realName = addr.getPersonal();
					realEmail = addr.getAddress();
				}
			} catch (AddressException e) {
				Track.it(e);
			}	
		}
	
		try {
			InternetAddress internetAddress = new InternetAddress(realEmail, realName);
			return internetAddress.toUnicodeString();
		} catch (UnsupportedEncodingException e) {
			Track.it(e);
			return realEmail;
		}
	}

	protected int getInt(Cursor cursor, String x) {
		int columnIndex = cursor.getColumnIndex(x);
		return cursor.getInt(columnIndex);
	}

	protected ArrayList<String> queryColumns(Uri uri, String emailColumnName, String nameColumnName) {
		ArrayList<String> addresses = new ArrayList<String>();
		
		// A null projection fetches all columns, and no filter or sort order is applied. A null
		// cursor yields an empty list.
		Cursor cursor = resolver.query(uri, null, null, new String[ 0 ], null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String email = getString(cursor, emailColumnName);
					String name = getString(cursor, nameColumnName);
					addFormattedAddress(addresses, email, name);
				}
			} finally {
				cursor.close();
			}
		}
		return addresses;
	}

	protected long getLong(Cursor cursor, String columnName) {
		int columnIndex = cursor.getColumnIndex(columnName);
		return cursor.getLong(columnIndex);
	}
}
