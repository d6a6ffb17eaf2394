/*
 * Creates three tables (offlineCache, offlineCommands and offlineFolders) and adds text columns to
 * accountPreferences and preferences. migrate() runs the five helpers in a fixed order, and each
 * one sends its statements straight to execSql. The ALTER TABLE steps need their target tables to
 * exist already: accountPreferences comes from MigrationTo24, and preferences must be present
 * before this runs.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo25 {
	private SqlDatabase db;

	public MigrationTo25(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		createOfflineCacheTable();
		createOfflineCommandsTable();		
		createOfflineFoldersTable();		
		addAccountPreferenceColumns();		
		addPreferenceCacheColumns();
	}

	private void createOfflineCacheTable() {
		String[] statements = { "CREATE TABLE offlineCache(id INTEGER PRIMARY KEY, email TEXT, uid TEXT, path TEXT, type TEXT, size TEXT, sentDate INTEGER, contentId TEXT)", };
		for (String statement : statements)
			db.execSql(statement);
	}

	private void createOfflineCommandsTable() {
		String[] statements = { "CREATE TABLE offlineCommands(id INTEGER PRIMARY KEY, email TEXT, uid TEXT, action INTEGER)", };
		for (String statement : statements)
			db.execSql(statement);
	}

	private void createOfflineFoldersTable() {
		String[] statements = { "CREATE TABLE offlineFolders(id INTEGER PRIMARY KEY, email TEXT, path TEXT, canHoldFolders TEXT, canHoldMessages TEXT, hasFolders TEXT)", };
		for (String statement : statements)
			db.execSql(statement);
	}

	/**
	 * Each ALTER TABLE adds a single column, so the three are separate statements run in array
	 * order. A failure partway through leaves the earlier columns in place.
	 */
	private void addAccountPreferenceColumns() {
		String[] statements = {
				"ALTER TABLE accountPreferences ADD autoCc TEXT", 
				"ALTER TABLE accountPreferences ADD autoBcc TEXT", 
				"ALTER TABLE accountPreferences ADD checkMailInterval TEXT", 
		};
		for (String statement : statements)
			db.execSql(statement);
	}

	/**
	 * cacheOnSdcard and cacheMaxSize are declared TEXT, so any value later stored in them keeps
	 * text affinity in SQLite.
	 */
	private void addPreferenceCacheColumns() {
		String[] statements = {
				"ALTER TABLE preferences ADD cacheOnSdcard TEXT", 
				"ALTER TABLE preferences ADD cacheMaxSize TEXT", 
		};
		for (String statement : statements)
			db.execSql(statement);
	}
}
