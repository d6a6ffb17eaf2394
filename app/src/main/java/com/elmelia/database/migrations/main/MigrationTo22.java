package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo22 {

	private SqlDatabase db;

	public MigrationTo22(SqlDatabase db) {
		this.db = db;
	}

	/**
	 * rules was created in MigrationTo20, so its ALTER statements rely on that step having run.
	 */
	public void migrate() {
		addRulesColumns();
		createFlaggedMsgsTable();
	}

	/**
	 * This method is used to add sound and ledColor column to rules table.
	 */
	private void addRulesColumns() {
		String[] sqls = {
		/* @formatter:off */
				"ALTER TABLE rules ADD ledColor INTEGER",
				"ALTER TABLE rules ADD soundUri TEXT",
			/* @formatter:on */
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}

	/**
	 * This method is used to create flagged messages table.
	 */
	private void createFlaggedMsgsTable() {
		// A flagged message is keyed by accountId and its uid stored as text.
		String[] sqls = {
		/* @formatter:off */
		"CREATE TABLE flaggedMsgs(" +
			"id INTEGER PRIMARY KEY, " +
			"accountId INT, " +
			"uid TEXT)",
			/* @formatter:on */
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}
}
