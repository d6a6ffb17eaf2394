/*
 * Moves the database to schema 30. It creates three offline mailbox tables through TableBuilder:
 * messages, folders and the links between them. It adds columns to preferences and
 * accountPreferences, then converts the stayAwake preference into the new sleepMode column.
 * addPreferencesColumns must run before migrateStayAwakeToSleepMode, because the conversion writes
 * to sleepMode.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.BooleanReader;

public class MigrationTo30 {
	private static final String PREFERENCES_TABLE = "preferences";

	private Database database;

	public MigrationTo30(Database database) {
		this.database = database;
	}

	public void migrate() {
		createOfflineMailboxMessages();
		createOfflineMailboxFolders();
		createOfflineMailboxFolderMessages();
		addPreferencesColumns();
		addAccountPreferencesColumns();
		migrateStayAwakeToSleepMode();
	}

	private void createOfflineMailboxMessages() {
		TableBuilder t = new TableBuilder("offlineMailboxMessages");
		t.withId();
		t.addText("email");
		t.addBool("hidden");
		t.addBool("deletedOnPhone");
		t.addBool("deletePending");
		t.addText("rawUid");
		t.addText("subject");
		t.addText("from");
		t.addText("to");
		t.addText("cc");
		t.addText("bcc");
		t.addInt("sentDate");
		t.addInt("receivedDate");
		t.addInt("orderDate");
		t.addBool("seen");
		t.addBool("flagged");
		t.addBool("hasAttachment");
		t.addInt("size");
		// The indexes are declared on the builder before createSql produces the statements.
		t.addIndex("hidden");
		t.addIndex("deletedOnPhone");
		for (String sql : t.createSql()) {
			database.execSql(sql);
		}
	}

	private void createOfflineMailboxFolders() {
		TableBuilder t = new TableBuilder("offlineMailboxFolders");
		t.withId();
		t.addText("email");
		t.addInt("parentId");
		t.addPathText("path");
		t.addIndex("email");
		t.addIndex("path");
		for (String sql : t.createSql()) {
			database.execSql(sql);
		}
	}

	private void createOfflineMailboxFolderMessages() {
		TableBuilder t = new TableBuilder("offlineMailboxFolderMessages");
		t.withId();
		t.addInt("folderId");
		t.addInt("messageId");
		t.addIndex("folderId");
		t.addIndex("messageId");
		for (String sql : t.createSql()) {
			database.execSql(sql);
		}
	}

	private void addPreferencesColumns() {
		for (String sql : new String[] {//
		"ALTER TABLE preferences ADD loadMoreCount BOOLEAN", //
				"ALTER TABLE preferences ADD sleepMode INTEGER", //
		}) {
			database.execSql(sql);
		}
	}

	private void addAccountPreferencesColumns() {
		for (String sql : new String[] {//
		"ALTER TABLE accountPreferences ADD deleteOnPhoneOnly BOOLEAN", //
		}) {
			database.execSql(sql);
		}
	}

	private void migrateStayAwakeToSleepMode() {
		Boolean stayAwake = new QueryBuilder(database)//
		.select("stayAwake")//
		.from(PREFERENCES_TABLE)//
		.first(new BooleanReader(false));
		// A null result leaves sleepMode unset.
		if (stayAwake != null) {
			// stayAwake true maps to sleepMode 3, and false maps to 1.
			int sleepMode = stayAwake ? 3 : 1;

			// The update has no filter, so every preferences row gets the same sleepMode.
			new QueryBuilder(database)//
			.update(PREFERENCES_TABLE)//
			.set("sleepMode", sleepMode + "")//
			.execute();
		}
	}

}
