/*
 * Adds the acceptedEulaVersion column to the preferences table with a default of 0, running each
 * statement from alterSql in order on the database passed in.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo41 {
	private SqlDatabase database;

	public MigrationTo41(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateAcceptedEulaVersion();
	}

	private void migrateAcceptedEulaVersion() {
		TableBuilder t = new TableBuilder("preferences");
		t.addWithDefault("acceptedEulaVersion", 0);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
