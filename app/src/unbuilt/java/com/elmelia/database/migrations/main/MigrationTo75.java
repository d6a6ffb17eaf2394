/*
 * Runs drop statements in three steps: the integer accountId column of usedSettings, three mobile
 * view columns of preferences, and the spam column of filters. Each step builds its own
 * TableBuilder and runs every statement it returns in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.filters.FilterFlags;
import com.elmelia.preferences.Preferences;

public class MigrationTo75 {
	private SqlDatabase database;

	public MigrationTo75(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropUsedSettingsAccountId();
		dropMobileViewPreferences();
		dropSpamFilter();
	}

	private void dropUsedSettingsAccountId() {
		TableBuilder b = new TableBuilder("usedSettings");
		b.integerColumn("accountId");
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	private void dropMobileViewPreferences() {
		// All three defaults come from one newly constructed Preferences.
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.defaultColumn("isMobileView", p.isMobileView);
		b.defaultColumn("isColorBlindMode", p.isColorBlindMode);
		b.defaultColumn("subjectColor", p.subjectColor);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	private void dropSpamFilter() {
		FilterFlags p = new FilterFlags();
		TableBuilder b = new TableBuilder("filters");
		// The column named spam takes its default from FilterFlags.spamFilter.
		b.defaultColumn("spam", p.spamFilter);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
