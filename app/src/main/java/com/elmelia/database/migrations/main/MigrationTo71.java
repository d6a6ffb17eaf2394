/*
 * Runs the drop statements a TableBuilder yields for the accountPreferences migrateEwsIds column.
 * The column is declared with the default read from a newly constructed AccountPreferences, and
 * the statements are executed one by one.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;

public class MigrationTo71 {
	private SqlDatabase database;

	public MigrationTo71(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropMigrateEwsIds();
	}

	private void dropMigrateEwsIds() {
		AccountPreferences p = new AccountPreferences();
		TableBuilder b = new TableBuilder("accountPreferences");
		b.defaultColumn("migrateEwsIds", p.migrateEwsIds);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
