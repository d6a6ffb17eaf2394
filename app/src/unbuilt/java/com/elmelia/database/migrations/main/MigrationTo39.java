/*
 * Creates the filters table with flag columns whose defaults come from a new FilterFlags, adds
 * expandHeaders to preferences, and then rewrites the address columns of both message tables as
 * Base64. Values in messages are split into single addresses that are encoded one by one, while
 * offlineMailboxMessages values are encoded whole. Each row is read through one
 * ContentValuesWriter and updated by id through another.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.utils.Base64Utils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.RowReader;
import com.elmelia.filters.FilterFlags;
import com.elmelia.preferences.Preferences;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class MigrationTo39 {
	/**
	 * Package-private and set once in the constructor; every step uses it.
	 */
	SqlDatabase database;

	public MigrationTo39(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateFilters();
		migratePreferences();
		migrateMessages();
		migrateOfflineMailboxMessages();
	}

	private void migrateFilters() {
		FilterFlags flags = new FilterFlags();
		TableBuilder t = new TableBuilder("filters");
		t.addId();
		t.addString("email");
		t.addString("path");
		t.addString("sender");
		t.addString("subject");
		t.addWithDefault("flagged", flags.flagged);
		t.addWithDefault("read", flags.read);
		t.addWithDefault("unread", flags.unread);
		t.addWithDefault("withAttachments", flags.withAttachments);

		for (String sql : t.createSql())
			database.execSQL(sql);
	}

	private void migrateMessages() {
		new ContentValuesWriter(database).from("messages").select("id, [to], [cc], [bcc], [from], [replyTo]").iterate(new RowReader<Object>() {
			@Override
			public Object read(Cursor r) {
				String id = r.getString(0);
				String to = r.getString(1);
				String cc = r.getString(2);
				String bcc = r.getString(3);
				String from = r.getString(4);
				String replyTo = r.getString(5);

				// All five address columns are rewritten in one update; a null or empty column is
				// written as null.
				new ContentValuesWriter(database).update("messages").where("id", (Object) id).set("[to]", encodeAddresses(to)).set("[cc]", encodeAddresses(cc))
						.set("[bcc]", encodeAddresses(bcc)).set("[from]", encodeAddresses(from)).set("[replyTo]", encodeAddresses(replyTo)).execute();

				return null;
			}
		});
	}

	private void migrateOfflineMailboxMessages() {
		new ContentValuesWriter(database).from("offlineMailboxMessages").select("id, [to], [cc], [bcc], [from], [replyTo]").iterate(new RowReader<Object>() {
			@Override
			public Object read(Cursor r) {
				String id = r.getString(0);
				String to = r.getString(1);
				String cc = r.getString(2);
				String bcc = r.getString(3);
				String from = r.getString(4);
				String replyTo = r.getString(5);

				// Here each column is encoded whole, so a value 'a@x, b@y' becomes one Base64
				// string instead of two joined by a comma.
				new ContentValuesWriter(database).update("offlineMailboxMessages").where("id", (Object) id).set("[to]", encodeBase64(to)).set("[cc]", encodeBase64(cc))
						.set("[bcc]", encodeBase64(bcc)).set("[from]", encodeBase64(from)).set("[replyTo]", encodeBase64(replyTo)).execute();

				return null;
			}
		});
	}

	// Encodes every parsed address separately; unparsable input is encoded as a whole
	protected String encodeAddresses(String s) {
		if (StringUtils.isNullOrEmpty(s))
			return null;

		try {
			StringBuilder r = new StringBuilder();
			// For 'a@x, b@y' this appends the encoding of a@x, a comma, and then the encoding of
			// b@y.
			for (InternetAddress address : InternetAddress.parse(s)) {
				if (r.length() != 0)
					r.append(",");

				// toUnicodeString keeps any personal name with the address, so each encoded item
				// holds the full display form.
				r.append(Base64Utils.encode(address.toUnicodeString()));
			}
			return r.toString();
		} catch (AddressException e) {
			return Base64Utils.encode(s);
		}
	}

	protected String encodeBase64(String s) {
		// Unlike encodeAddresses, the input is never parsed; null or empty input still yields
		// null.
		if (StringUtils.isNullOrEmpty(s))
			return null;

		return Base64Utils.encode(s);
	}

	private void migratePreferences() {
		Preferences i = new Preferences();
		TableBuilder t = new TableBuilder("preferences");
		t.addWithDefault("expandHeaders", i.expandHeaders);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
