/*
 * Adds one column to each of three tables: theme to preferences, pop3order to accountPreferences
 * and replyTo to messages. Each helper runs its single ALTER TABLE through execSql, in the order
 * migrate() calls them.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo29 {
	private SqlDatabase db;

	public MigrationTo29(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addPreferencesTheme();
		addAccountPop3Order();
		addMessageReplyTo();
	}

	private void addPreferencesTheme() {
		String[] statements = { 
				"ALTER TABLE preferences ADD theme INTEGER",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addAccountPop3Order() {
		String[] statements = { 
				"ALTER TABLE accountPreferences ADD pop3order INTEGER",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addMessageReplyTo() {
		String[] statements = { 
				"ALTER TABLE messages ADD replyTo TEXT",
				};
		for (String statement : statements)
			db.execSql(statement);
	}
}
