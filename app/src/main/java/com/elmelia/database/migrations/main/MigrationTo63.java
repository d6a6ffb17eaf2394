/*
 * Runs drop statements for seven preferences columns and for the rules connectionModeOnWifi
 * column, then rewrites rule subject and sender lists. Because migrate fixes that order, the data
 * step runs after both drop steps. The data step reads all rows outside any transaction. Inside
 * one transaction it writes each rule's lists back in normalized form and copies connectionMode
 * into connectionModeOnWifi for every rule.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.CursorReader;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.RowReader;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;

import java.util.List;

public class MigrationTo63 {
	private SqlDatabase database;

	public MigrationTo63(SqlDatabase _database) {
		database = _database;
	}

	/**
	 * A fresh writer per statement, so no clauses carry over between queries.
	 */
	private ContentValuesWriter query() {
		return new ContentValuesWriter(database);
	}

	public void migrate() {
		dropPreferenceColumns();
		dropRuleConnectionColumn();
		updateRuleSubjectsAndSenders();
	}

	private void dropPreferenceColumns() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.defaultColumn("autoLock", p.autoLock);
		b.defaultColumn("textMode", p.textMode);
		b.defaultColumn("notificationIcon", p.notificationIcon);
		b.defaultColumn("attachmentsKeepOnSdcard", p.attachmentsKeepOnSdcard);
		b.defaultColumn("attachmentsDaysToKeep", p.attachmentsDaysToKeep);
		b.defaultColumn("attachmentsPreloadOnWifi", p.attachmentsPreloadOnWifi);
		b.defaultColumn("attachmentsMaxSizeToPreloadMB", p.attachmentsMaxSizeToPreloadMB);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	private void dropRuleConnectionColumn() {
		Rule p = new Rule();
		TableBuilder b = new TableBuilder("rules");
		b.defaultColumn("connectionModeOnWifi", p.connectionModeOnWifi);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	private void updateRuleSubjectsAndSenders() {
		// Subject and sender are each stored as a single string. DbUtils.splitList turns them into
		// lists so normalizeAll can work entry by entry.
		List<Rule> rules = query()
				.from("rules").select("id, subject, sender")
				.readRows(new RowReader<Rule>() {
					@Override
					public Rule read(Cursor _cursor) {
						CursorReader r = new CursorReader(_cursor);
						Rule rule = new Rule();
						rule.id = r.readInt();
						rule.subject = DbUtils.splitList(r.readString());
						rule.senders = DbUtils.splitList(r.readString());
						return rule;
					}
				});

		// The updates and the column copy share one transaction. If anything throws before
		// setTransactionSuccessful, endTransaction in the finally block closes the transaction
		// without the success mark.
		database.beginTransaction();
		try {
			for (Rule rule : rules) {
				rule.subject = rule.normalizeAll(rule.subject);
				rule.senders = rule.normalizeAll(rule.senders);

				// Each rule is written back by id, with both lists joined again through
				// DbUtils.joinList.
				query()
						.update("rules")
						.whereEquals("id", rule.id)
						.set("subject", DbUtils.joinList(rule.subject))
						.set("sender", DbUtils.joinList(rule.senders))
						.execute();
			}

			// Builds UPDATE rules SET connectionModeOnWifi = connectionMode, which copies one
			// column into the other on every row with no bound values.
			String sql = String.format("UPDATE %s SET %s = %s", "rules", "connectionModeOnWifi", "connectionMode");
			query().execute(sql).execute();

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
}
