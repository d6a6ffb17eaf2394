/*
 * Adds the isEulaAccepted column to the preferences table with a default of false, executing each
 * statement TableBuilder produces for it against the given database.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo40 {
	private SqlDatabase database;

	public MigrationTo40(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateEulaPreference();
	}

	private void migrateEulaPreference() {
		TableBuilder t = new TableBuilder("preferences");
		t.addWithDefault("isEulaAccepted", false);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
