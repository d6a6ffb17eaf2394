/*
 * Adds answered and answeredPending flags to offlineMailboxMessages, compose metadata to messages
 * and a path column to uidsHistory, each through alterSql on the shared database.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo52 {
	private SqlDatabase database;

	public MigrationTo52(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateAnsweredFlags();
		migrateComposeMode();
		migrateUidsHistory();
	}

	private void migrateUidsHistory() {
		TableBuilder t = new TableBuilder("uidsHistory");
		t.addString("path");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateAnsweredFlags() {
		TableBuilder t = new TableBuilder("offlineMailboxMessages");
		t.addWithDefault("answered", false);
		t.addWithDefault("answeredPending", false);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateComposeMode() {
		TableBuilder t = new TableBuilder("messages");
		t.addString("originalEmail");
		t.addString("originalPath");
		t.addString("originalUid");
		// Only composeMode, appendOriginal and respondInline carry defaults (1, true and false);
		// the three original columns above are added without one.
		t.addWithDefault("composeMode", 1);
		t.addWithDefault("appendOriginal", true);
		t.addWithDefault("respondInline", false);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
