/*
 * Adds preference columns and a connectionModeOnWifi column to rules, then converts stored rule
 * data. Rule subject and sender lists are read first, converted from wildcard to regex form with
 * RuleUtils2, and written back row by row; afterwards each rule's connectionModeOnWifi is copied
 * from its connectionMode. The rewrites and the copy share one transaction and need
 * migrateRuleSettings to have added the column first.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.RowReader;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleUtils2;

import java.util.List;

public class MigrationTo63 {
	private Database database;

	public MigrationTo63(Database database) {
		this.database = database;
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(database);
	}


	public void migrate() {
		migratePreferences();

		migrateRuleSettings();
		migrateRuleText();
	}
	
	private void migratePreferences() {
		Preferences target = new Preferences();

		TableBuilder b = new TableBuilder("preferences");
		b.addColumn("autoLock", target.autoLock);
		b.addColumn("textMode", target.textMode);
		b.addColumn("notificationIcon", target.notificationIcon);
		b.addColumn("attachmentsKeepOnSdcard", target.attachmentsKeepOnSdcard);
		b.addColumn("attachmentsDaysToKeep", target.attachmentsDaysToKeep);
		b.addColumn("attachmentsPreloadOnWifi", target.attachmentsPreloadOnWifi);
		b.addColumn("attachmentsMaxSizeToPreloadMB", target.attachmentsMaxSizeToPreloadMB);
		for (String statement : b.alterStatements()) {
			database.execSql(statement);
		}
	}

	private void migrateRuleSettings() {
		Rule rule = new Rule();
		
		TableBuilder b = new TableBuilder("rules");
		b.addColumn("connectionModeOnWifi", rule.connectionModeOnWifi);
		for (String statement : b.alterStatements()) {
			database.execSql(statement);
		}
	}

	private void migrateRuleText() {
		// All rows are read into a list before any update starts.
		List<Rule> ruleList = newQuery().
			from("rules").
			select("id, subject, sender").
			read(new RowReader<Rule>() {
				@Override
				public Rule read(Cursor cursor) {
					CursorReader cr = new CursorReader(cursor);
					Rule rule = new Rule();
					// Reads follow the select's column order: id, then subject, then sender.
					rule.id = cr.readInt();
					// Stored values are delimited lists, split here and joined back with
					// DbUtils.joinList on write.
					rule.subject = DbUtils.splitList(cr.readString());
					rule.senders = DbUtils.splitList(cr.readString());
					return rule;
				}
			});
		
		database.beginTransaction();
		try {
			for (Rule rule: ruleList) {
				rule.subject = RuleUtils2.wildcardToRegex(rule.subject);
				rule.senders = RuleUtils2.wildcardToRegex(rule.senders);

				newQuery().
					update("rules").
					whereEquals("id", rule.id).
					set("subject", DbUtils.joinList(rule.subject)).
					set("sender", DbUtils.joinList(rule.senders)).
					execute();
			}

			// No where clause, so every row's connectionModeOnWifi becomes that row's
			// connectionMode, replacing the default added earlier.
			newQuery().
				raw(String.format("UPDATE %s SET %s = %s", "rules", "connectionModeOnWifi", "connectionMode")).
				execute();

			// Reached only when every update and the copy finished without throwing; otherwise
			// endTransaction runs without the success mark.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

	}

}
