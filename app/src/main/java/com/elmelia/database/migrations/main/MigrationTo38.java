/*
 * Adds three preferences columns through TableBuilder.alterStatements: messageTextSize and
 * lockingEnabled take their defaults from a freshly constructed Preferences, and lockPassword is
 * plain text.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo38 {
	private SqlDatabase db;

	public MigrationTo38(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addPreferenceMessageTextSize();
	}

	private void addPreferenceMessageTextSize() {
		Preferences d = new Preferences();
		TableBuilder tb = new TableBuilder("preferences");
		tb.addWithDefault("messageTextSize", d.messageTextSize);
		tb.addWithDefault("lockingEnabled", d.lockingEnabled);
		tb.addText("lockPassword");
		for (String statement : tb.alterStatements())
			db.execSql(statement);
	}
}
