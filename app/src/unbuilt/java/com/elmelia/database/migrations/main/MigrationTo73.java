/*
 * Removes spam and purchase storage in five fixed steps. It runs drop statements for spam columns
 * on offlineMailboxMessages, then create statements for the SpamTrainingTasks, SpamBlacklist and
 * Purchases tables, then drop statements for two spam preferences. Each step declares its columns
 * on its own TableBuilder and executes every returned statement in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamBlacklistEntry;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TrainingTask;

public class MigrationTo73 {
	private SqlDatabase database;

	public MigrationTo73(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropOfflineSpamColumns();
		dropSpamTrainingTasks();
		dropSpamBlacklist();
		dropPurchases();
		dropSpamPreferences();
	}

	/**
	 * Both defaults come from one newly constructed Preferences.
	 */
	private void dropSpamPreferences() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.defaultColumn("isSpamPluginAdvertised", p.isSpamPluginAdvertised);
		b.defaultColumn("isSpamPluginEnabled", p.isSpamPluginEnabled);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	/**
	 * The spam class defaults are codes held by a new offline MailMessage, converted to ints
	 * through SpamVerdict.fromCode(...).intValue(). senderIP is text, and moved and
	 * pendingSpamTraining take their field values directly.
	 */
	private void dropOfflineSpamColumns() {
		com.elmelia.offline.MailMessage p = new com.elmelia.offline.MailMessage();
		TableBuilder b = new TableBuilder("offlineMailboxMessages");
		b.textColumn("senderIP");
		b.defaultColumn("spamClassIP", SpamVerdict.fromCode(p.spamClassIP).intValue());
		b.defaultColumn("spamClassContent", SpamVerdict.fromCode(p.spamClassContent).intValue());
		b.defaultColumn("spamClassSender", SpamVerdict.fromCode(p.spamClassSender).intValue());
		b.defaultColumn("spamClassActual", SpamVerdict.fromCode(p.spamClassActual).intValue());
		b.defaultColumn("spamClassAggregate", SpamVerdict.fromCode(p.spamClassAggregate).intValue());
		b.defaultColumn("trainingSpamClass", SpamVerdict.fromCode(p.trainingSpamClass).intValue());
		b.defaultColumn("moved", p.moved);
		b.defaultColumn("pendingSpamTraining", p.pendingSpamTraining);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	/**
	 * The table gets id, uid as text, targetSpamClass as an int from SpamVerdict, and
	 * deleteAfterTraining from a new TrainingTask.
	 */
	private void dropSpamTrainingTasks() {
		TrainingTask p = new TrainingTask();
		TableBuilder b = new TableBuilder("SpamTrainingTasks");
		b.withIdColumn();
		b.textColumn("uid");
		b.defaultColumn("targetSpamClass", SpamVerdict.fromCode(p.targetSpamClass).intValue());
		b.defaultColumn("deleteAfterTraining", p.deleteAfterTraining);
		for (String sql : b.createStatements()) {
			database.execSql(sql);
		}
	}

	/**
	 * The table gets id, two text columns, and type and isAutoCreated with defaults from a new
	 * SpamBlacklistEntry.
	 */
	private void dropSpamBlacklist() {
		SpamBlacklistEntry p = new SpamBlacklistEntry();
		TableBuilder b = new TableBuilder("SpamBlacklist");
		b.withIdColumn();
		b.defaultColumn("type", p.type);
		b.textColumn("addressString");
		b.textColumn("email");
		b.defaultColumn("isAutoCreated", p.isAutoCreated);
		for (String sql : b.createStatements()) {
			database.execSql(sql);
		}
	}

	/**
	 * The table gets an id column plus three text columns.
	 */
	private void dropPurchases() {
		TableBuilder b = new TableBuilder("Purchases");
		b.withIdColumn();
		b.textColumn("itemType");
		b.textColumn("originalJson");
		b.textColumn("signature");
		for (String sql : b.createStatements()) {
			database.execSql(sql);
		}
	}
}
