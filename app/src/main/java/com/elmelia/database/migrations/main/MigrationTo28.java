/*
 * Adds an icon boolean column to rules and icon and stayAwake boolean columns to preferences.
 * migrate() runs the preferences change first and then the rules change, each through execSql.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo28 {
	private SqlDatabase db;

	public MigrationTo28(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addPreferenceIconColumns();
		addRulesIcon();
	}

	private void addRulesIcon() {
		String[] statements = { 
				"ALTER TABLE rules ADD icon BOOLEAN",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addPreferenceIconColumns() {
		// MigrationTo30 reads the stayAwake column added here when it derives sleepMode.
		String[] statements = { 
				"ALTER TABLE preferences ADD icon BOOLEAN",
				"ALTER TABLE preferences ADD stayAwake BOOLEAN",
				};
		for (String statement : statements)
			db.execSql(statement);
	}
}
