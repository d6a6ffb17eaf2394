/*
 * Adds two columns to preferences, an integer ledColor and a text soundUri, executing each ALTER
 * TABLE statement in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo21 {
	private SqlDatabase db;

	public MigrationTo21(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addLedAndSoundColumns();
	}

	private void addLedAndSoundColumns() {
		String[] sqls = {
		/* @formatter:off */
				"ALTER TABLE preferences ADD ledColor INTEGER",
				"ALTER TABLE preferences ADD soundUri TEXT",
			/* @formatter:on */
		};

		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}
}
