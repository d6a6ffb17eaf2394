/*
 * Adds a connectionType column to usedSettings, defaulting to the value a new ProviderSettings
 * holds, and adds checkDate plus an h column defaulting to false to preferences.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.providers.ProviderSettings;

public class MigrationTo50 {
	private SqlDatabase database;

	public MigrationTo50(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateConnectionType();
		migrateCheckPreferences();
	}

	private void migrateConnectionType() {
		ProviderSettings p = new ProviderSettings();
		TableBuilder t = new TableBuilder("usedSettings");
		t.addWithDefault("connectionType", p.connectionType);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateCheckPreferences() {
		TableBuilder t = new TableBuilder("preferences");
		// checkDate is added through addColumn with no default, unlike h.
		t.addColumn("checkDate");
		t.addWithDefault("h", false);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
