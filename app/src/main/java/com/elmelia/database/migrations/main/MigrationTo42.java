/*
 * Brings the schema forward one step: it creates the bookmarks table, records a one-time task row,
 * adds expansion and default-compose columns to preferences and an accountToReuse column to
 * accountPreferences, and adds a searchableFrom column to both offlineMailboxMessages and
 * messages. Every step builds its SQL with TableBuilder or by hand and runs it on the one database
 * kept since construction.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

import java.util.ArrayList;
import java.util.List;

public class MigrationTo42 {
	private SqlDatabase database;

	public MigrationTo42(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateBookmarks();
		migrateOneTimeTasks();
		migrateAccountsExpanded();
		migrateAccountPreferences();

		migrateSearchableFrom("offlineMailboxMessages");
		migrateSearchableFrom("messages");
	}

	private void migrateBookmarks() {
		TableBuilder t = new TableBuilder("bookmarks");
		t.addId();
		t.addString("email");
		t.addString("path");

		for (String sql : t.createSql())
			database.execSQL(sql);
	}

	private void migrateAccountsExpanded() {
		Preferences p = new Preferences();
		TableBuilder t = new TableBuilder("preferences");
		t.addWithDefault("accountsExpanded", p.accountsExpanded);
		t.addWithDefault("bookmarksExpanded", p.bookmarksExpanded);
		t.addString("defaultComposeAccount");

		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateSearchableFrom(String table) {
		TableBuilder t = new TableBuilder(table);
		t.addString("searchableFrom");

		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateOneTimeTasks() {
		List<String> sqls = new ArrayList<String>();
		// Registers a one-time task whose name is the number 2, with isDone stored as the text
		// 'false'; the statement is built with String.format and has no bound arguments.
		sqls.add(String.format("INSERT INTO oneTimeTasks(name, isDone) VALUES(%s, 'false')", Integer.valueOf(2)));

		for (String sql : sqls)
			database.execSQL(sql);
	}

	private void migrateAccountPreferences() {
		TableBuilder t = new TableBuilder("accountPreferences");
		t.addString("accountToReuse");

		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
