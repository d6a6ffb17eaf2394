/*
 * This migration step consists only of a call to ContentCleanup.clean with the given database.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.ContentCleanup;
import com.elmelia.database.SqlDatabase;

public class MigrationTo68 {
	private SqlDatabase db;

	public MigrationTo68(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		ContentCleanup.clean(db);
	}
}
