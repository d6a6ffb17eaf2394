/*
 * Adds retention settings to the global preferences table and a sendError column to messages, then
 * seeds the global retention from the per-account values. migrate must run migrateDeleteSettings
 * before migrateDaysToKeepContent, because the second step updates the daysToKeepContent and
 * deleteContent columns that the first one creates.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.QueryResultType;
import com.elmelia.preferences.Preferences;

import java.util.Collections;
import java.util.List;

public class MigrationTo46 {
	private SqlDatabase database;

	public MigrationTo46(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateDeleteSettings();
		migrateDaysToKeepContent();
		migrateMessagesSendError();
	}

	private void migrateMessagesSendError() {
		TableBuilder t = new TableBuilder("messages");
		t.addString("sendError");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateDeleteSettings() {
		Preferences p = new Preferences();
		TableBuilder t = new TableBuilder("preferences");
		t.addWithDefault("deleteContent", p.deleteContent);
		t.addWithDefault("deleteSentMail", p.deleteSentMail);
		t.addWithDefault("daysToKeepContent", p.daysToKeepContent);
		t.addWithDefault("daysToKeepSentMail", p.daysToKeepSentMail);

		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	// Moves the smallest per-account retention period into the global preferences
	private void migrateDaysToKeepContent() {
		// Boolean flags are stored as the text 'true', so the filter compares against that string;
		// only accounts with deletion switched on contribute a value.
		List<Integer> days = query().from("accountPreferences").select("daysToKeepContent").where("deleteContent", (Object) "true").list(QueryResultType.INT);
		if (days.size() == 0)
			return;

		// For per-account values 30, 7 and 14, the global daysToKeepContent becomes 7 and
		// deleteContent is set to 'true'.
		int value = Collections.min(days);

		query().update("preferences").set("daysToKeepContent", "" + value).set("deleteContent", "true").execute();
	}

	private ContentValuesWriter query() {
		return new ContentValuesWriter(database);
	}
}
