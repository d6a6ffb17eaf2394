/*
 * Extends folder and account metadata: offlineMailboxFolders gains name, canHoldFolders,
 * canHoldMessages, hasFolders and level columns, a folderOptions table with an isOffline flag is
 * created, accountPreferences gains a sync date and special-folder names, and bookmarks gains a
 * name. Last, offline folders stored under the path /INBOX are rewritten to a fixed identifier
 * path.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo47 {
	private SqlDatabase database;

	public MigrationTo47(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateOfflineMailboxFolders();
		migrateFolderOptions();
		migrateAccountPreferenceNames();
		migrateBookmarkNames();

		// Runs after the schema steps and changes only existing path values, so it does not depend
		// on the new columns.
		migrateOfflineMailboxPath();
	}

	private void migrateFolderOptions() {
		TableBuilder t = new TableBuilder("folderOptions");
		t.addId();
		t.addString("email");
		t.addString("path");
		t.addBoolean("isOffline");
		for (String sql : t.createSql())
			database.execSQL(sql);
	}

	private void migrateOfflineMailboxFolders() {
		TableBuilder t = new TableBuilder("offlineMailboxFolders");
		t.addString("name");
		t.addBoolean("canHoldFolders");
		t.addBoolean("canHoldMessages");
		t.addBoolean("hasFolders");
		t.addInt("level");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateAccountPreferenceNames() {
		TableBuilder t = new TableBuilder("accountPreferences");
		t.addColumn("hierarchySyncDate");
		t.addString("trashName");
		t.addString("sentName");
		t.addString("spamName");

		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateBookmarkNames() {
		TableBuilder t = new TableBuilder("bookmarks");
		t.addColumn("name");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateOfflineMailboxPath() {
		new ContentValuesWriter(database).update("offlineMailboxFolders").where("path", (Object) "/INBOX").set("path", "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}").execute();
	}
}
