/*
 * Does nothing: migrate has an empty body, and the private placeholder method is empty as well.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;

public class MigrationTo61 {
	private SqlDatabase database;

	public MigrationTo61(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
	}

	private void placeholder() {
	}
}
