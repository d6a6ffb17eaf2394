/*
 * Runs drop statements for the rules isDisabled column, creates default rules through
 * RuleDefaults, then runs drop statements for the preferences promptForDeleteOptions column.
 * migrate fixes that order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleDefaults;

public class MigrationTo67 {
	private SqlDatabase database;

	public MigrationTo67(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropRuleDisabledColumn();
		migrateFilters();
		dropPromptOptionsColumn();
	}

	private void dropRuleDisabledColumn() {
		Rule p = new Rule();
		TableBuilder b = new TableBuilder("rules");
		b.defaultColumn("isDisabled", p.isDisabled);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	/**
	 * Both calls take a Database, so the SqlDatabase given to the constructor must be a Database
	 * instance or the cast throws ClassCastException. The default notification rule is created
	 * before the missing connection rules.
	 */
	private void migrateFilters() {
		RuleDefaults.createDefaultNotificationRule((Database) database);
		RuleDefaults.createMissingConnectionRules((Database) database);
	}

	private void dropPromptOptionsColumn() {
		Preferences preferences = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.defaultColumn("promptForDeleteOptions", preferences.promptForDeleteOptions);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
