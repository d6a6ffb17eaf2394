/*
 * Resets sessionId to 0 on every row of newMailsRegistry, passing no bound arguments.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo19 {
	private SqlDatabase db;

	public MigrationTo19(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		db.execSQL("UPDATE newMailsRegistry SET sessionId=0", new String[0]);
	}
}
