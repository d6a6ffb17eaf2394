package com.elmelia.database.migrations.main;

import com.elmelia.ProtocolTypes;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.CursorReaders;

import java.util.List;

public class MigrationTo57 {
	private Database database;

	public MigrationTo57(Database database) {
		this.database = database;
	}

	public void migrate() {
		createReplicationFolders();
		fillReplicationMessages();
	}

	/**
	 * replicationFolders gains a watermark column, keeping its rows, before the lookups below read from it.
	 */
	private void createReplicationFolders() {
		database.execSql("ALTER TABLE replicationFolders ADD COLUMN watermark TEXT");
	}

	private void fillReplicationMessages() {
		// These are the emails of accounts whose incoming settings row uses the EWS protocol.
		List<String> emails = createQuery()//
		.select("a.email")//
		.join("accounts", "a")//
		.join("usedSettings", "s")//
		.joinOn("a.incomingId = s.id")//
		.filter("s.protocol", ProtocolTypes.ewsProtocol)//
		.list(CursorReaders.STRING_READER);
		for (String email : emails) {
			// The folder ids come from the replicationFolders rows with this email. That table kept
			// its rows when the column was added above.
			QueryBuilder folderIdQuery = createQuery()//
					.from("replicationFolders")//
					.select("id")//
					.filter("email", email);
			createQuery()//
			.insertInto("replicationMessages")//
			.filter("folderId", folderIdQuery)//
			.execute();
		}
	}

	private QueryBuilder createQuery() {
		return new QueryBuilder(database);
	}
}
