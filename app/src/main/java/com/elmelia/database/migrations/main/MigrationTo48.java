/*
 * Adds a receiver column to filters and searchableTo, searchableCc and searchableBcc columns to
 * both message tables, fills the searchable columns of every row from its stored addresses, and
 * finally removes duplicate filters. For each table the columns must exist before
 * reencodeAddresses writes to them, which is why migrate pairs the two calls table by table.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.parsing.MailUtils;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.RowReader;

import android.database.Cursor;

public class MigrationTo48 {
	SqlDatabase database;

	public MigrationTo48(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateFilterReceiver();
		migrateSearchableRecipients("offlineMailboxMessages");
		reencodeAddresses("offlineMailboxMessages");
		migrateSearchableRecipients("messages");
		reencodeAddresses("messages");
		deleteDuplicateFilters();
	}

	// Keeps only the newest filter for every (email, path) pair
	private void deleteDuplicateFilters() {
		// For two rows with ids 3 and 9 that share an email and path, only row 9 remains.
		new ContentValuesWriter(database).sql("DELETE FROM filters WHERE id NOT IN (SELECT MAX(id) FROM filters GROUP BY email, path)").execute();
	}

	private void migrateFilterReceiver() {
		TableBuilder t = new TableBuilder("filters");
		t.addString("receiver");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateSearchableRecipients(String tableName) {
		TableBuilder t = new TableBuilder(tableName);
		t.addString("searchableTo");
		t.addString("searchableCc");
		t.addString("searchableBcc");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void reencodeAddresses(final String tableName) {
		// Each row is read and then updated by id through a second ContentValuesWriter; the reader
		// returns null because only the update matters.
		new ContentValuesWriter(database).from(tableName).select("id, [from], [to], [cc], [bcc]").drain(new RowReader<Object>() {
			@Override
			public Object read(Cursor r) {
				String id = r.getString(0);
				String from = r.getString(1);
				String to = r.getString(2);
				String cc = r.getString(3);
				String bcc = r.getString(4);

				// searchableFrom is also written here but not added in this class; it comes from
				// MigrationTo42.
				new ContentValuesWriter(database).update(tableName).where("id", (Object) id).set("searchableFrom", MailUtils.normalizeEncoded(from)).set("searchableTo", MailUtils.normalizeEncoded(to))
						.set("searchableCc", MailUtils.normalizeEncoded(cc)).set("searchableBcc", MailUtils.normalizeEncoded(bcc)).execute();

				return null;
			}
		});
	}

}
