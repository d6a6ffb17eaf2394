/*
 * Runs drop statements in four steps: the usedSettings provider columns, preferences
 * showGroupingByDate, messages importance, and offlineMailboxMessages importance plus itemClass.
 * Each step declares its columns on its own TableBuilder, takes defaults from a newly built model
 * object and executes every statement returned.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.models.MessageRow;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;

public class MigrationTo70 {
	private SqlDatabase database;

	public MigrationTo70(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropUsedSettingsColumns();
		dropShowGroupingByDate();
		dropMessageImportance();
		dropOfflineImportance();
	}

	private void dropUsedSettingsColumns() {
		// Defaults for isOffice365, autoDiscover and discoveredHost come from a new
		// ProviderSettings.
		ProviderSettings p = new ProviderSettings();
		TableBuilder b = new TableBuilder("usedSettings");
		b.defaultColumn("isOffice365", p.isOffice365);
		b.defaultColumn("autoDiscover", p.autoDiscover);
		b.defaultColumn("discoveredHost", p.discoveredHost);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	private void dropShowGroupingByDate() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.defaultColumn("showGroupingByDate", p.showGroupingByDate);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	private void dropMessageImportance() {
		MessageRow p = new MessageRow();

		TableBuilder b = new TableBuilder("messages");
		b.defaultColumn("importance", p.importance);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	private void dropOfflineImportance() {
		// The fully qualified name selects the offline MailMessage class. Its importance field
		// supplies that column's default, while itemClass is declared as plain text.
		com.elmelia.offline.MailMessage p = new com.elmelia.offline.MailMessage();

		TableBuilder b = new TableBuilder("offlineMailboxMessages");
		b.defaultColumn("importance", p.importance);
		b.textColumn("itemClass");
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
