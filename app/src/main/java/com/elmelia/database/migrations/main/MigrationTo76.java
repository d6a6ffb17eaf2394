/*
 * Runs drop statements for four display columns of preferences: dividers, bold, oldCheckboxes and
 * sizeMode. Their defaults are read from one newly constructed Preferences, and every statement
 * the TableBuilder returns is executed in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo76 {
	private SqlDatabase database;

	public MigrationTo76(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropDisplayPreferences();
	}

	private void dropDisplayPreferences() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.defaultColumn("dividers", p.dividers);
		b.defaultColumn("bold", p.bold);
		b.defaultColumn("oldCheckboxes", p.oldCheckboxes);
		b.defaultColumn("sizeMode", p.sizeMode);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
