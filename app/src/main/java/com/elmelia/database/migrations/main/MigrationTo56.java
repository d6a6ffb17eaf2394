/*
 * Adds the showTextInNotification column to preferences, using the value a newly constructed
 * Preferences holds as its default, and runs each resulting statement on the database.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo56 {
	private SqlDatabase database;

	public MigrationTo56(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateNotificationText();
	}

	private void migrateNotificationText() {
		Preferences p = new Preferences();
		TableBuilder t = new TableBuilder("preferences");
		t.addWithDefault("showTextInNotification", p.showTextInNotification);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
