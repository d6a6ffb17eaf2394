/*
 * Builds the schema for this step. migrate() creates the accountPreferences table, creates the
 * messagesListCache table and adds a fileName text column to attachments, in that order. Each
 * helper hands its SQL strings one at a time to SqlDatabase.execSql, and the db passed to the
 * constructor is the only shared state.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo24 {
	private SqlDatabase db;

	public MigrationTo24(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		createAccountPreferencesTable();
		createMessagesListCacheTable();
		addAttachmentFileName();
	}

	private void createAccountPreferencesTable() {
		String[] statements = { "CREATE TABLE accountPreferences(id INTEGER PRIMARY KEY, email TEXT, copyOnDelete TEXT)", };
		for (String statement : statements)
			db.execSql(statement);
	}
	
	private void createMessagesListCacheTable() {
		// The index, uid, date, from and to column names are wrapped in square brackets, which
		// SQLite accepts as identifier quoting, so that names clashing with SQL keywords such as
		// index, from and to still parse.
		String[] statements = {
				"CREATE TABLE messagesListCache(id INTEGER PRIMARY KEY, email TEXT, folderPath TEXT, [index] INTEGER, [uid] TEXT, [date] INTEGER, subject TEXT, [from] TEXT, [to] TEXT, isSeen BOOLEAN, isFlagged BOOLEAN)",
		};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addAttachmentFileName() {
		String[] statements = {
				"ALTER TABLE attachments ADD fileName TEXT", 
		};
		for (String statement : statements)
			db.execSql(statement);
	}
}
