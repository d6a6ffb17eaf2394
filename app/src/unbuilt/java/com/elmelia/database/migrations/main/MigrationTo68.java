/*
 * Reshapes draft storage in six fixed steps. It runs create statements for a DraftsPendingDelete
 * table, then drop statements for draft columns on messages and for the accountPreferences
 * draftsName column. Next come create statements for a RecentFolders table and a ContentCleanup
 * pass, then drop statements for two draft sync preferences. ContentCleanup therefore runs after
 * the schema steps and before the preference drop.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.ContentCleanup;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.drafts.DraftErrorState;
import com.elmelia.models.MessageRow;
import com.elmelia.preferences.Preferences;

public class MigrationTo68 {
	private SqlDatabase database;

	public MigrationTo68(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropDraftsPendingDelete();
		dropMessageDraftColumns();
		dropAccountDraftsName();
		dropRecentFolders();
		ContentCleanup.cleanup(database);
		dropDraftSyncPreferences();
	}

	/**
	 * RecentFolders gets id, email, path, name and a boolean column called Timestamp.
	 */
	private void dropRecentFolders() {
		TableBuilder b = new TableBuilder("RecentFolders");
		b.withIdColumn();
		b.textColumn("email");
		b.textColumn("path");
		b.textColumn("name");
		b.booleanColumn("Timestamp");
		for (String sql : b.createStatements()) {
			database.execSql(sql);
		}
	}

	/**
	 * The table has id, email, path, remoteUid and two error flags whose defaults come from a new
	 * DraftErrorState.
	 */
	private void dropDraftsPendingDelete() {
		DraftErrorState row = new DraftErrorState();

		TableBuilder b = new TableBuilder("DraftsPendingDelete");
		b.withIdColumn();
		b.textColumn("email");
		b.textColumn("path");
		b.textColumn("remoteUid");
		b.defaultColumn("isNetworkError", row.isNetworkError);
		b.defaultColumn("isPermanentError", row.isPermanentError);
		for (String sql : b.createStatements()) {
			database.execSql(sql);
		}
	}

	/**
	 * Seven columns are declared: five text columns and two version counters whose defaults come
	 * from a new MessageRow.
	 */
	private void dropMessageDraftColumns() {
		MessageRow p = new MessageRow();

		TableBuilder b = new TableBuilder("messages");
		b.textColumn("draftBelongsToAccount");
		b.textColumn("draftInReplyTo");
		b.defaultColumn("localDraftVersion", p.localDraftVersion);
		b.defaultColumn("remoteDraftVersion", p.remoteDraftVersion);
		b.textColumn("remoteDraftEmail");
		b.textColumn("remoteDraftPath");
		b.textColumn("remoteDraftUid");
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	private void dropAccountDraftsName() {
		TableBuilder b = new TableBuilder("accountPreferences");
		b.textColumn("draftsName");
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	/**
	 * Both defaults come from one newly constructed Preferences.
	 */
	private void dropDraftSyncPreferences() {
		Preferences p = new Preferences();
		TableBuilder b = new TableBuilder("preferences");
		b.defaultColumn("syncDraftsOnWifi", p.syncDraftsOnWifi);
		b.defaultColumn("syncDraftsOn3G", p.syncDraftsOn3G);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
