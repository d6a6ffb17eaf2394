/*
 * Creates the partialMessages and partialMessageAttachments tables, adds columns to
 * offlineMailboxMessages, accounts, preferences and accountPreferences, and assigns each existing
 * account a color. Tables come from TableBuilder.createStatements and plain ALTER TABLE strings go
 * through execSql. The color step reads every account email, asks the ColorAllocator from
 * ServiceLocator for a color per email, and writes it back with ContentValuesWriter.
 * addAccountColorColumn adds the color column before assignAccountColors runs, so the updates have
 * a column to write to.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.ColorAllocator;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.QueryResultType;

import java.util.List;

public class MigrationTo33 {
	private SqlDatabase db;

	public MigrationTo33(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		createPartialMessagesTable();
		createPartialMessageAttachmentsTable();
		addOfflineMailboxColumns();
		addAccountColorColumn();
		addPreferenceColumns();
		addAccountWasPathsUpgraded();
	}

	private void createPartialMessagesTable() {
		TableBuilder tb = new TableBuilder("partialMessages");
		// partialMessages keys a message by email and uid and keeps separate content ids and
		// charsets for the plain and HTML bodies.
		tb.addId();
		tb.addText("email");
		tb.addText("uid");
		tb.addText("plainContentId");
		tb.addText("plainCharset");
		tb.addText("htmlContentId");
		tb.addText("htmlCharset");
		for (String statement : tb.createStatements())
			db.execSql(statement);
	}

	private void createPartialMessageAttachmentsTable() {
		TableBuilder tb = new TableBuilder("partialMessageAttachments");
		tb.addId();
		// messageId links each attachment row to a row of partialMessages. section, cid,
		// contentType and fileName describe the attachment part.
		tb.addInteger("messageId");
		tb.addText("section");
		tb.addText("cid");
		tb.addText("contentType");
		tb.addText("fileName");
		for (String statement : tb.createStatements())
			db.execSql(statement);
	}

	private void addOfflineMailboxColumns() {
		String[] statements = { 
				"ALTER TABLE offlineMailboxMessages ADD seenPending BOOLEAN",
				"ALTER TABLE offlineMailboxMessages ADD flaggedPending BOOLEAN",
				"ALTER TABLE offlineMailboxMessages ADD replyTo TEXT",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addPreferenceColumns() {
		String[] statements = { 
				"ALTER TABLE preferences ADD showCombinedInbox BOOLEAN",
				"ALTER TABLE preferences ADD surveyOfferDate INTEGER",
				"ALTER TABLE preferences ADD isSurveyWasOffered BOOLEAN",
				"ALTER TABLE preferences ADD isSurveyPassed BOOLEAN",
				"ALTER TABLE preferences ADD isFemale BOOLEAN",
				"ALTER TABLE preferences ADD yearOfBirth INT",
				"ALTER TABLE preferences ADD defaultAccountToOpen TEXT",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addAccountWasPathsUpgraded() {
		String[] statements = { 
				"ALTER TABLE accountPreferences ADD wasPathsUpgraded BOOLEAN",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addAccountColorColumn() {
		String[] statements = { 
				"ALTER TABLE accounts ADD color INT",
				};
		for (String statement : statements)
			db.execSql(statement);
		// The colors are assigned here, straight after the column is added, so existing accounts
		// get a color in this same migration.
		assignAccountColors();
	}

	/**
	 * Gives each account a color the allocator hands out for its email; no accounts means no
	 * updates.
	 */
	private void assignAccountColors() {
		List<String> emails = listAccountEmails(); 
		// ColorAllocator must already be registered with ServiceLocator when this migration
		// runs.
		ColorAllocator provider = ServiceLocator.get(ColorAllocator.class);
		for (String email : emails) {
			// Emails are passed to allocate one at a time in the order readList returns them.
			int color = provider.allocate(email);
			setAccountColor(email, color);
		}
	}

	private void setAccountColor(String email, int color) {
		// The color is written as its decimal string, for example -16776961 becomes "-16776961",
		// and every accounts row with that email is updated.
		new ContentValuesWriter(db).update("accounts")
			.set("color", "" + color)
			.whereEquals("email", email)
			.execute();
	}

	private List<String> listAccountEmails() {
		// Reads the email column from every accounts row as strings, with no filter or ordering
		// applied.
		List<String> emails = new ContentValuesWriter(db).from("accounts")
				.select("email")
				.readList(QueryResultType.STRING);
		return emails;
	}
}
