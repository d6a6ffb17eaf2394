/*
 * Runs the drop statements a TableBuilder yields for the preferences disableCertsCheck column,
 * declared with the default held by a newly constructed Preferences.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo65 {
	private SqlDatabase database;

	public MigrationTo65(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropCertsCheckColumn();
	}

	private void dropCertsCheckColumn() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.defaultColumn("disableCertsCheck", p.disableCertsCheck);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
