package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;

/**
 * Holds the database handle for the migrations that take it as a Database.
 */
public class BaseMigration {
	protected Database database;

	public BaseMigration(Database database) {
		this.database = database;
	}
}
