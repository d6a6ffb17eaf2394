/*
 * Creates the three offlineMailbox tables with TableBuilder, adds preference and account columns,
 * and converts the old stayAwake flag into the new sleepMode value. migrate() creates the tables
 * first, then runs the ALTER TABLE steps, and only then the conversion, because the conversion
 * writes sleepMode, which addPreferenceColumns adds. Table statements come from
 * TableBuilder.createStatements and run in the order returned. The conversion reads and writes
 * through ContentValuesWriter on the shared db.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.BooleanReader;

public class MigrationTo30 {
	private static final String preferencesTable = "preferences";
	private SqlDatabase db;

	public MigrationTo30(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		createOfflineMailboxMessagesTable();
		createOfflineMailboxFoldersTable();		
		createOfflineMailboxFolderMessagesTable();		
		addPreferenceColumns();
		addAccountDeleteOnPhoneColumn();
		migrateStayAwakeToSleepMode();
	}

	private void createOfflineMailboxMessagesTable() {
		// Declares the message table's columns in order, then two single-column indexes on hidden
		// and deletedOnPhone; createStatements may yield several statements, all of which are run.
		TableBuilder tb = new TableBuilder("offlineMailboxMessages");
		tb.addId();
		tb.addText("email");
		tb.addBoolean("hidden");
		tb.addBoolean("deletedOnPhone");
		tb.addBoolean("deletePending");		
		tb.addText("rawUid");
		tb.addText("subject");
		tb.addText("from");
		tb.addText("to");
		tb.addText("cc");
		tb.addText("bcc");
		tb.addInteger("sentDate");
		tb.addInteger("receivedDate");
		tb.addInteger("orderDate");
		tb.addBoolean("seen");
		tb.addBoolean("flagged");
		tb.addBoolean("hasAttachment");
		tb.addInteger("size");		
		tb.addIndex(new String[] { "hidden" });		
		tb.addIndex(new String[] { "deletedOnPhone" });		
		for (String statement : tb.createStatements())
			db.execSql(statement);
	}

	private void createOfflineMailboxFoldersTable() {
		TableBuilder tb = new TableBuilder("offlineMailboxFolders");
		tb.addId();
		tb.addText("email");
		tb.addInteger("parentId");
		// path is declared with addCaseInsensitiveText, and the index on path supports lookups by
		// folder path.
		tb.addCaseInsensitiveText("path");
		tb.addIndex(new String[] { "email" });		
		tb.addIndex(new String[] { "path" });		
		for (String statement : tb.createStatements())
			db.execSql(statement);
	}

	private void createOfflineMailboxFolderMessagesTable() {
		// Links folders to messages by id. Both columns are indexed so that lookups from either
		// side avoid a full scan.
		TableBuilder tb = new TableBuilder("offlineMailboxFolderMessages");
		tb.addId();
		tb.addInteger("folderId");
		tb.addInteger("messageId");
		tb.addIndex(new String[] { "folderId" });		
		tb.addIndex(new String[] { "messageId" });		
		for (String statement : tb.createStatements())
			db.execSql(statement);
	}

	private void addPreferenceColumns() {
		String[] statements = { 
				"ALTER TABLE preferences ADD loadMoreCount BOOLEAN",
				"ALTER TABLE preferences ADD sleepMode INTEGER",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addAccountDeleteOnPhoneColumn() {
		String[] statements = { 
				"ALTER TABLE accountPreferences ADD deleteOnPhoneOnly BOOLEAN",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void migrateStayAwakeToSleepMode() {
		// Reads stayAwake from the first preferences row, with false passed to the BooleanReader.
		// A null result returns early and leaves sleepMode unset.
		Boolean b = new ContentValuesWriter(db).select("stayAwake").from(preferencesTable).readFirst(new BooleanReader(false));
		if (b == null) {
			return;
		}
		// stayAwake on becomes sleep mode 3, off becomes 1
		int sleepValue = b ? 3 : 1;
		// The update has no WHERE clause, so every preferences row gets the same sleepMode, for
		// example "3" when stayAwake was true.
		new ContentValuesWriter(db).update(preferencesTable).set("sleepMode", "" + sleepValue).execute();
	}
}
