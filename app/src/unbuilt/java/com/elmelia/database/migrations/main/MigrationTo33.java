/*
 * Moves the database to schema 33. It creates the partialMessages and partialMessageAttachments
 * tables and adds columns to offlineMailboxMessages, preferences and accountPreferences. It also
 * adds a color column to accounts and fills it right away: every account email is listed,
 * MailCheckIntervals from ServiceLocator gives an int for each email, and that int is stored as
 * the account's color.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.MailCheckIntervals;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.CursorReaders;

import java.util.List;

public class MigrationTo33 {
	private Database database;

	public MigrationTo33(Database database) {
		this.database = database;
	}

	public void migrate() {
		createPartialMessages();
		createPartialMessageAttachments();
		addOfflineMailboxColumns();
		addAccountColorColumn();
		addPreferencesColumns();
		addAccountPreferencesColumns();
	}

	private void createPartialMessages() {
		TableBuilder t = new TableBuilder("partialMessages");
		t.withId();
		t.addText("email");
		t.addText("uid");
		t.addText("plainContentId");
		t.addText("plainCharset");
		t.addText("htmlContentId");
		t.addText("htmlCharset");
		for (String sql : t.createSql()) {
			database.execSql(sql);
		}
	}

	private void createPartialMessageAttachments() {
		TableBuilder t = new TableBuilder("partialMessageAttachments");
		t.withId();
		t.addInt("messageId");
		t.addText("section");
		t.addText("cid");
		t.addText("contentType");
		t.addText("fileName");
		for (String sql : t.createSql()) {
			database.execSql(sql);
		}
	}

	private void addOfflineMailboxColumns() {
		for (String sql : new String[] {//
		"ALTER TABLE offlineMailboxMessages ADD seenPending BOOLEAN", //
				"ALTER TABLE offlineMailboxMessages ADD flaggedPending BOOLEAN", //
				"ALTER TABLE offlineMailboxMessages ADD replyTo TEXT", //
		}) {
			database.execSql(sql);
		}
	}

	private void addPreferencesColumns() {
		for (String sql : new String[] {//
		"ALTER TABLE preferences ADD showCombinedInbox BOOLEAN", //
				"ALTER TABLE preferences ADD surveyOfferDate INTEGER", //
				"ALTER TABLE preferences ADD isSurveyWasOffered BOOLEAN", //
				"ALTER TABLE preferences ADD isSurveyPassed BOOLEAN", //
				"ALTER TABLE preferences ADD isFemale BOOLEAN", //
				"ALTER TABLE preferences ADD yearOfBirth INT", //
				"ALTER TABLE preferences ADD defaultAccountToOpen TEXT", //
		}) {
			database.execSql(sql);
		}
	}

	private void addAccountPreferencesColumns() {
		for (String sql : new String[] {//
		"ALTER TABLE accountPreferences ADD wasPathsUpgraded BOOLEAN", //
		}) {
			database.execSql(sql);
		}
	}

	private void addAccountColorColumn() {
		for (String sql : new String[] {//
		"ALTER TABLE accounts ADD color INT", //
		}) {
			database.execSql(sql);
		}
		// setAccountColors must run after the ALTER, since it writes to the new column.
		setAccountColors();
	}

	private void setAccountColors() {
		List<String> emails = getAccountEmails();
		// MailCheckIntervals must be registered in ServiceLocator before migrate runs.
		MailCheckIntervals mailCheckIntervals = ServiceLocator.get(MailCheckIntervals.class);
		for (String email : emails) {
			// The value returned by getInterval is what setAccountColor stores in color.
			int interval = mailCheckIntervals.getInterval(email);
			setAccountColor(email, interval);
		}
	}

	private void setAccountColor(String email, int id) {
		// Rows are matched by email, so accounts that share an email receive the same value.
		new QueryBuilder(database)//
		.update("accounts")//
		.set("color", id + "")//
		.filter("email", email)//
		.execute();
	}

	private List<String> getAccountEmails() {
		// STRING_READER yields one string per row, which here is each account's email.
		return new QueryBuilder(database)//
		.from("accounts")//
		.select("email")//
		.list(CursorReaders.STRING_READER);
	}
}
