/*
 * Runs four schema steps in a fixed order: create statements for a SortModes table, then drop
 * statements for the rules notificationIcon column, the offlineMailboxMessages headers column and
 * the preferences language column. Each step fills its own TableBuilder and executes every
 * statement it returns.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.rules.Rule;

public class MigrationTo66 {
	private SqlDatabase database;

	public MigrationTo66(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropSortModes();
		dropRuleNotificationIcon();
		dropOfflineHeaders();
		dropLanguagePreference();
	}

	private void dropRuleNotificationIcon() {
		Rule p = new Rule();
		TableBuilder b = new TableBuilder("rules");
		// The default comes from the notificationIcon field of a new Rule.
		b.defaultColumn("notificationIcon", p.notificationIcon);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	/**
	 * Executes create statements for a SortModes table holding id, email, path, an integer column
	 * named column and a boolean isPrimaryMode.
	 */
	private void dropSortModes() {
		TableBuilder b = new TableBuilder("SortModes");
		b.withIdColumn();
		b.textColumn("email");
		b.textColumn("path");
		b.integerColumn("column");
		b.booleanColumn("isPrimaryMode");
		for (String sql : b.createStatements()) {
			database.execSql(sql);
		}
	}

	private void dropOfflineHeaders() {
		TableBuilder b = new TableBuilder("offlineMailboxMessages");
		b.textColumn("headers");
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	private void dropLanguagePreference() {
		TableBuilder b = new TableBuilder("preferences");
		b.textColumn("language");
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
