/*
 * Moves the database to schema 39. It creates a filters table, sets an expandHeaders column on
 * preferences, then rewrites the address columns of every messages and offlineMailboxMessages row
 * into Base64 form. The to, cc and bcc lists go through normalizeAddressList, which splits each
 * list into single addresses and encodes each one on its own. The from and replyTo values are
 * encoded whole by encodeAddress. Each row is written back by its id inside the forEach callback,
 * one row at a time.
 */
package com.elmelia.database.migrations.main;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalnetor.commons.utils.Base64Utils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.RowReader;
import com.elmelia.preferences.Preferences;
import com.elmelia.filter.SearchCriteria;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class MigrationTo39 {

	Database database;

	public MigrationTo39(Database database) {
		this.database = database;
	}

	public void migrate() {
		addFilters();
		copyExpandHeaders();

		normalizeMessageAddresses();
		normalizeOfflineMessageAddresses();
	}

	private void addFilters() {
		SearchCriteria values = new SearchCriteria();
		TableBuilder t = new TableBuilder("filters");
		t.withId();
		t.addText("email");
		t.addText("path");
		t.addText("sender");
		t.addText("subject");
		// The defaults for the four flag columns come from a new SearchCriteria, so the columns
		// start with the values such an object holds.
		t.addColumnWithDefault("flagged", values.flagged);
		t.addColumnWithDefault("read", values.read);
		t.addColumnWithDefault("unread", values.unread);
		t.addColumnWithDefault("withAttachments", values.withAttachments);
		for (String sql : t.createSql()) {
			database.execSql(sql);
		}
	}

	private void normalizeMessageAddresses() {
		new QueryBuilder(database)//
		.from("messages")//
		.select("id, [to], [cc], [bcc], [from], [replyTo]")//
		.forEach(new RowReader<Object>() {
			@Override
			public Object read(Cursor obj) {
				// Column indexes follow the select list: 0 is id, then to, cc, bcc, from and
				// replyTo in that order.
				int id = obj.getInt(0);

				ContentValues cv = new ContentValues();
				cv.put("to", normalizeAddressList(obj.getString(1)));
				cv.put("cc", normalizeAddressList(obj.getString(2)));
				cv.put("bcc", normalizeAddressList(obj.getString(3)));
				cv.put("from", encodeAddress(obj.getString(4)));
				cv.put("replyTo", encodeAddress(obj.getString(5)));

				// The id is bound as a string and the row is rewritten in place. read returns null
				// because nothing is collected from the rows.
				database.update("messages", cv, "id = ?", new String[] { id + "" });
				return null;
			}
		});
	}

	private void normalizeOfflineMessageAddresses() {
		new QueryBuilder(database)//
		.from("offlineMailboxMessages")//
		.select("id, [to], [cc], [bcc], [from], [replyTo]")//
		.forEach(new RowReader<Object>() {
			@Override
			public Object read(Cursor obj) {
				// This is the same per-row rewrite as for messages, applied to the
				// offlineMailboxMessages table.
				int id = obj.getInt(0);

				ContentValues cv = new ContentValues();
				cv.put("to", normalizeAddressList(obj.getString(1)));
				cv.put("cc", normalizeAddressList(obj.getString(2)));
				cv.put("bcc", normalizeAddressList(obj.getString(3)));
				cv.put("from", encodeAddress(obj.getString(4)));
				cv.put("replyTo", encodeAddress(obj.getString(5)));

				database.update("offlineMailboxMessages", cv, "id = ?", new String[] { id + "" });
				return null;
			}
		});
	}

	protected String normalizeAddressList(String addressList) {
		// A null or empty list stays null rather than becoming an encoded empty string.
		if (StringUtils.isEmpty(addressList)) {
			return null;
		}

		// If parsing throws AddressException, the whole raw list is encoded as one value instead
		// of address by address.
		try {
			StringBuilder sb = new StringBuilder();
			// For example, "A <a@x>, b@y" parses into two addresses. Each is turned into its
			// Unicode string and Base64-encoded, and the two results are joined as "enc1,enc2".
			for (InternetAddress a : InternetAddress.parse(addressList)) {
				if (sb.length() != 0) {
					sb.append(",");
				}

				String s = a.toUnicodeString();
				String saved = Base64Utils.encode(s);
				sb.append(saved);
			}
			return sb.toString();
		} catch (AddressException e) {
			// fallback to simple conversion
			return Base64Utils.encode(addressList);
		}
	}

	protected String encodeAddress(String value) {
		// Single addresses are not parsed. Any non-empty value is encoded as it is, and a null or
		// empty value becomes null.
		return StringUtils.isEmpty(value) ? null : Base64Utils.encode(value);
	}

	private void copyExpandHeaders() {
		Preferences prefs = new Preferences();
		TableBuilder t = new TableBuilder("preferences");
		// The expandHeaders default is taken from a freshly built Preferences object.
		t.addColumnWithDefault("expandHeaders", prefs.expandHeaders);
		for (String sql : t.dropAndCreateSql()) {
			database.execSql(sql);
		}
	}
}
