/*
 * Adds the afterDeleteGoto column to the preferences table, taking its default from a newly
 * constructed Preferences so the column default matches the in-code one.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo45 {
	private SqlDatabase database;

	public MigrationTo45(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateAfterDeleteGoto();
	}

	private void migrateAfterDeleteGoto() {
		Preferences p = new Preferences();
		TableBuilder t = new TableBuilder("preferences");
		t.addWithDefault("afterDeleteGoto", p.afterDeleteGoto);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
