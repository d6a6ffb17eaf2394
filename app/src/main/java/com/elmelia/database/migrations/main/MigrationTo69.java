/*
 * Runs drop statements for two text columns: remoteDraftMessageId on messages, then messageId on
 * DraftsPendingDelete. Each step builds its own TableBuilder, declares its one column and executes
 * every statement the builder returns.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo69 {
	private SqlDatabase database;

	public MigrationTo69(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropRemoteDraftMessageId();
		dropDraftsMessageId();
	}

	private void dropRemoteDraftMessageId() {
		TableBuilder b = new TableBuilder("messages");
		b.textColumn("remoteDraftMessageId");
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}

	private void dropDraftsMessageId() {
		TableBuilder b = new TableBuilder("DraftsPendingDelete");
		b.textColumn("messageId");
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
