/*
 * Prepares replication support in one pass: usedSettings gains exchangeVersion and behindISA
 * columns, accountPreferences gains collblob, offlineMailboxMessages gains replUid, and two new
 * tables, replicationFolders and replicationMessages, are created. migrate calls each step once in
 * a fixed order, all on the same database.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo44 {
	private SqlDatabase database;

	public MigrationTo44(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateUsedSettings();
		migrateAccountCollblob();
		migrateReplicationFolders();
		migrateReplicationMessages();
		migrateOfflineMailboxReplUid();
	}

	private void migrateReplicationFolders() {
		TableBuilder t = new TableBuilder("replicationFolders");
		t.addId();
		t.addString("email");
		t.addString("path");
		t.addString("collblob");

		// createSql is used because this table is new; the steps that extend existing tables use
		// alterSql.
		for (String sql : t.createSql())
			database.execSQL(sql);
	}

	private void migrateReplicationMessages() {
		TableBuilder t = new TableBuilder("replicationMessages");
		t.addId();
		t.addString("folderId");
		t.addDate("creationdate");
		t.addString("replUid");
		t.addString("resourcetag");
		t.addBoolean("deleted");
		t.addBoolean("changed");

		for (String sql : t.createSql())
			database.execSQL(sql);
	}

	private void migrateUsedSettings() {
		TableBuilder t = new TableBuilder("usedSettings");
		// These defaults are the literals 2007 and false, not values read from a settings object
		// as in other migrations.
		t.addWithDefault("exchangeVersion", 2007);
		t.addWithDefault("behindISA", false);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateAccountCollblob() {
		TableBuilder t = new TableBuilder("accountPreferences");
		t.addString("collblob");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateOfflineMailboxReplUid() {
		TableBuilder t = new TableBuilder("offlineMailboxMessages");
		t.addString("replUid");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
