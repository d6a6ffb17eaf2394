/*
 * Creates the addressGroups and batchUids tables and adds boolean columns to preferences and
 * text/integer columns to accountPreferences. migrate() calls the helpers in order, and each runs
 * its SQL through execSql with no reads. batchUids is created last together with its two indexes.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo26 {
	private SqlDatabase db;

	public MigrationTo26(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		createAddressGroupsTable();
		addPreferenceColumns();
		addAccountPreferenceColumns();
		createBatchUidsTable();
	}

	private void createBatchUidsTable() {
		// The CREATE INDEX statements come after CREATE TABLE in the same array because an index
		// can only be built on an existing table. The first index serves lookups by email and uid,
		// the second by email and msgno.
		String[] statements = {
				"CREATE TABLE batchUids(id INTEGER PRIMARY KEY, email TEXT, uid TEXT, msgno INTEGER)",
				"CREATE INDEX batchUids_Index1 ON batchUids(email, uid)",
				"CREATE INDEX batchUids_Index2 ON batchUids(email, msgno)", };
		for (String statement : statements)
			db.execSql(statement);
	}

	private void createAddressGroupsTable() {
		// emails is a single TEXT column per group, so a group's addresses are stored together in
		// one value.
		String[] statements = { "CREATE TABLE addressGroups(id INTEGER PRIMARY KEY, name TEXT, emails TEXT)" };
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addPreferenceColumns() {
		String[] statements = {
				"ALTER TABLE preferences ADD autoSaveDrafts BOOLEAN", 
				"ALTER TABLE preferences ADD autoShowCcBcc BOOLEAN", 
				"ALTER TABLE preferences ADD autoShowWebImages BOOLEAN", 
		};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addAccountPreferenceColumns() {
		String[] statements = {
				"ALTER TABLE accountPreferences ADD emailPersonal TEXT", 
				"ALTER TABLE accountPreferences ADD accountNickname TEXT", 
				"ALTER TABLE accountPreferences ADD connectionMode INTEGER", 
		};
		for (String statement : statements)
			db.execSql(statement);
	}
}
