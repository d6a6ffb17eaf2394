/*
 * Runs the drop statements a TableBuilder yields for three split-view columns of preferences. Each
 * column's default comes from the matching field of a newly constructed Preferences, and every
 * generated statement is executed in the order returned.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo62 {
	private SqlDatabase database;

	public MigrationTo62(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropSplitPreferences();
	}

	private void dropSplitPreferences() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.defaultColumn("splitInLandscape", p.splitInLandscape);
		b.defaultColumn("splitInPortrait", p.splitInPortrait);
		b.defaultColumn("splitIsInitialized", p.splitIsInitialized);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
