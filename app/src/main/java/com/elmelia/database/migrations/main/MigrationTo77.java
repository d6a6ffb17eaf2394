/*
 * Runs drop statements for the preferences columns highlightUnread and bits, with each default
 * taken from a newly constructed Preferences.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo77 {
	private SqlDatabase database;

	public MigrationTo77(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropHighlightUnread();
	}

	private void dropHighlightUnread() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.defaultColumn("highlightUnread", p.highlightUnread);
		// The cast hands defaultColumn a long, whatever the declared type of bits is.
		b.defaultColumn("bits", (long) p.bits);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
