/*
 * Adds an imapUid integer column to offlineMailboxMessages and fills it for messages that belong
 * to IMAP accounts. assignImapUids builds a subquery for the emails of accounts whose incoming
 * settings row has protocol 'imap', and then lists rawUid for offline messages with those emails.
 * Each rawUid is then parsed with ImapUid.parse and written back. The column must be added before
 * assignImapUids runs, which migrate() ensures by calling addImapUidColumn first.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.QueryResultType;
import com.elmelia.second.ImapUid;

import java.util.List;

public class MigrationTo31 {
	private static final String offlineMailboxMessagesTable = "offlineMailboxMessages";
	private static final String accountsTable = "accounts";
	private static final String usedSettingsTable = "usedSettings";
	private SqlDatabase db;

	public MigrationTo31(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addImapUidColumn();
		assignImapUids();
	}

	private void addImapUidColumn() {
		String[] statements = { 
				"ALTER TABLE " + offlineMailboxMessagesTable + " ADD imapUid INTEGER",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void assignImapUids() {
		// emails of the accounts whose incoming protocol is IMAP
		QueryBuilder m = 
				newQuery()
				.select("a.email")
				.fromAs(accountsTable, "a")
				.fromAs(usedSettingsTable, "s")
				.where("a.incomingId = s.id", new Object[0])
				.where("s.protocol = 'imap'", new Object[0])
			;

		// The subquery m is used inside whereIn, so only rawUids of messages whose email is in
		// that IMAP account set are returned. If there are no IMAP accounts, the list is empty and
		// nothing is updated.
		List<String> rawUids = newQuery()
			.select("rawUid")
			.from(offlineMailboxMessagesTable)
			.whereIn("email", m)
			.readList(QueryResultType.STRING);

		for (String rawUid : rawUids) {
			ImapUid uid = ImapUid.parse(rawUid);
			// The update matches on rawUid, so every row sharing that rawUid gets the same parsed
			// uid, and a duplicate rawUid in the list simply repeats the same write.
			new ContentValuesWriter(db).update(offlineMailboxMessagesTable).set("imapUid", "" + uid.uid)
					.whereEquals("rawUid", rawUid).execute();
		}
	}

	private ContentValuesWriter newQuery() {
		return new ContentValuesWriter(db);
	}
}
