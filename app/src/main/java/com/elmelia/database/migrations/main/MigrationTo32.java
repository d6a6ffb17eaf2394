/*
 * Adds a receivedHeaderDate column to offlineMailboxMessages, creates a client table with id and
 * uuid columns, and inserts one row holding a freshly generated random UUID. insertClientUuid must
 * run after createClientTable, which migrate() ensures.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

import java.util.UUID;

public class MigrationTo32 {
	private SqlDatabase db;

	public MigrationTo32(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addReceivedHeaderDateColumn();
		createClientTable();
		insertClientUuid();
	}

	private void addReceivedHeaderDateColumn() {
		String[] statements = { 
				"ALTER TABLE offlineMailboxMessages ADD receivedHeaderDate INTEGER",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void createClientTable() {
		TableBuilder tb = new TableBuilder("client");
		tb.addId();
		tb.addText("uuid");
		for (String statement : tb.createStatements())
			db.execSql(statement);
	}

	private void insertClientUuid() {
		new ContentValuesWriter(db).insertInto("client")
			.value("uuid", UUID.randomUUID().toString())
			.execute();
	}
}
