/*
 * Adds columns to preferences and accountPreferences through TableBuilder.alterStatements. Where
 * addWithDefault is used, the value comes from a freshly constructed Preferences or
 * AccountPreferences object, so new columns start from those objects' initial field values.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

public class MigrationTo36 {
	private SqlDatabase db;

	public MigrationTo36(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addPreferenceColumns();
		addAccountColumns();
	}

	private void addPreferenceColumns() {
		Preferences d = new Preferences();
		TableBuilder tb = new TableBuilder("preferences");
		tb.addText("saveToUri");
		tb.addText("spellLanguage");
		tb.addWithDefault("confirmSend", d.confirmSend);
		tb.addText("zip");
		// zipDate and zipQueryDate use addDate, so their column type is whatever TableBuilder
		// assigns to dates.
		tb.addDate("zipDate");
		tb.addDate("zipQueryDate");
		for (String statement : tb.alterStatements())
			db.execSql(statement);
	}

	private void addAccountColumns() {
		// The four default values are read from this new AccountPreferences instance's fields:
		// daysToKeepContent, deleteContent, limitDaysToPreload and daysToPreload.
		AccountPreferences d = new AccountPreferences();
		TableBuilder tb = new TableBuilder("accountPreferences");
		tb.addWithDefault("daysToKeepContent", d.daysToKeepContent);
		tb.addWithDefault("deleteContent", d.deleteContent);
		tb.addWithDefault("limitDaysToPreload", d.limitDaysToPreload);
		tb.addWithDefault("daysToPreload", d.daysToPreload);
		for (String statement : tb.alterStatements())
			db.execSql(statement);
	}

}
