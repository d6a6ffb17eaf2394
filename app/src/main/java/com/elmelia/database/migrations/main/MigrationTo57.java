/*
 * Adds a watermark column to replicationFolders, then deletes the replicationMessages rows that
 * belong to the folders of accounts whose incoming settings use the EXCHANGE protocol. The column
 * step runs first and does not depend on the cleanup.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.Protocols;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.QueryResultType;

import java.util.Collection;

public class MigrationTo57 {
	private SqlDatabase database;

	public MigrationTo57(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateReplicationWatermark();
		migrateReplicationThreads();
	}

	private void migrateReplicationWatermark() {
		TableBuilder t = new TableBuilder("replicationFolders");
		t.addString("watermark");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}

	// Drops the replicated messages of every account that uses the replication protocol
	private void migrateReplicationThreads() {
		// Joins accounts to usedSettings on incomingId, so only the incoming server settings
		// decide which accounts match.
		Collection<String> emails = query().select("a.email").table("accounts", "a").table("usedSettings", "s").whereSql("a.incomingId = s.id", new Object[0]).where("s.protocol", (Object) Protocols.EXCHANGE).list(QueryResultType.STRING);
		for (String email : emails) {
			// The folder-id query is passed as a QueryBuilder rather than a list, so one delete
			// covers every folder of that email.
			QueryBuilder qr = query().from("replicationFolders").select("id").where("email", (Object) email);
			query().delete("replicationMessages").where("folderId", qr).execute();
		}
	}

	private ContentValuesWriter query() {
		return new ContentValuesWriter(database);
	}
}
