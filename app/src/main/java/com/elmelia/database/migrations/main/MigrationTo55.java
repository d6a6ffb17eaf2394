/*
 * Adds a textMode column to messages with default 2, isSubscribed and name columns to
 * folderOptions, and two notification settings to preferences whose defaults come from a new
 * Preferences.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo55 {
	private SqlDatabase database;

	public MigrationTo55(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateTextMode();
		migrateFolderSubscription();
		migrateNotificationPreferences();
	}

	private void migrateTextMode() {
		TableBuilder t = new TableBuilder("messages");
		t.addWithDefault("textMode", 2);
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateFolderSubscription() {
		TableBuilder t = new TableBuilder("folderOptions");
		// Folders start unsubscribed through the false default; name has no default.
		t.addWithDefault("isSubscribed", false);
		t.addString("name");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	private void migrateNotificationPreferences() {
		// Preferences supplies the in-code defaults for separateNotifications and notifyOnce.
		Preferences p = new Preferences();
		TableBuilder t = new TableBuilder("preferences");
		t.addWithDefault("separateNotifications", p.separateNotifications);
		t.addWithDefault("notifyOnce", p.notifyOnce);

		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
