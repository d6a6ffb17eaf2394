/*
 * Introduces conversation threading: a Threading table is created, offlineMailboxMessages gains
 * header and threadId columns whose missing threadIds are then numbered, messages gains the same
 * header columns, and preferences gains conversation and toolbar settings. migrateThreadingTable
 * runs first, and the numbering happens inside migrateThreadingColumns right after its columns are
 * added.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.QueryResultType;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class MigrationTo58 {
	private SqlDatabase database;

	public MigrationTo58(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateThreadingTable();
		migrateThreadingColumns();
		migrateMessageThreadingColumns();
		migrateConversationPreferences();
	}

	private void migrateThreadingColumns() {
		TableBuilder t = new TableBuilder("offlineMailboxMessages");
		t.addString("messageId");
		t.addString("inReplyTo");
		t.addString("references");
		t.addInt("threadId");
		t.addWithDefault("threadHeadersWereRead", false);
		for (String sql : t.alterSql())
			database.execSQL(sql);

		// Must follow the statements above, since it reads and writes threadId.
		assignThreadIds();
	}

	// Gives every message without a thread its own thread id, 500 messages at a time
	private void assignThreadIds() {
		// uid keeps counting across batches: the first 500 rows get 1 to 500, and the next batch
		// gets 501 to 1000.
		int uid = 1;
		while (true) {
			List<Integer> ids = query().from("offlineMailboxMessages").whereBlob("threadId", (byte[])null).select("id").limit(500).list(QueryResultType.INT);
			// Each pass fetches only rows still without a threadId; updated rows drop out, so an
			// empty batch means every row has been numbered.
			if (ids.size() == 0)
				break;

			for (int id : ids) {
				query().update("offlineMailboxMessages").where("id", (Object) ("" + id)).set("threadId", "" + uid).execute();
				++uid;
			}
		}
	}

	private ContentValuesWriter query() {
		return new ContentValuesWriter(database);
	}

	private void migrateMessageThreadingColumns() {
		TableBuilder t = new TableBuilder("messages");
		t.addString("messageId");
		t.addString("inReplyTo");
		t.addString("references");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateThreadingTable() {
		TableBuilder t = new TableBuilder("Threading");
		t.addId();
		t.addString("email");
		t.addInt("threadId");
		t.addString("messageId");

		for (String sql : t.createSql())
			database.execSQL(sql);
	}

	private void migrateConversationPreferences() {
		Preferences p = new Preferences();
		TableBuilder t = new TableBuilder("preferences");
		t.addWithDefault("isConversationMode", p.isConversationMode);
		t.addWithDefault("showEditorToolbar", p.showEditorToolbar);

		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
