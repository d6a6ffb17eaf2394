/*
 * Stores mail accounts as rows of the accounts table and reads them back into AccountRecord
 * objects. Every read goes through readAccount, which expects the seven account columns in one
 * fixed order. save and remove each run inside one database transaction. save also saves the
 * incoming and outgoing provider settings, assigns the account a color, adds a new-mail registry
 * row and creates a default rule. remove deletes the account row and every row keyed to its id or
 * email, including offline mailbox and replication data, and releases the account's color.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.SqlSettings;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.ColorAllocator;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.RowReader;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.DefaultRules;

import java.util.ArrayList;

public class AccountRepository {
	/**
	 * readAccount reads by position, so this order must match it; findByEmail and findAll repeat
	 * the same list inline.
	 */
	private String accountColumns = "id, email, color, password, incomingId, outgoingId, ordering";
	private Database db;
	private ProviderSettingsCache providerSettings;
	private ColorAllocator mailboxIds;

	@Inject
	public AccountRepository(DatabaseAccess databaseAccess, ColorAllocator mailboxIds, ProviderSettingsCache providerSettings) {
		db = databaseAccess.getMainDatabase();
		this.providerSettings = providerSettings;
		this.mailboxIds = mailboxIds;
	}

	/**
	 * Turns each row that readOne returns into an AccountRecord through readAccount.
	 */
	CursorReader<AccountRecord> reader = new CursorReader<AccountRecord>() {
		public AccountRecord read(Cursor c) {
			return readAccount(c);
		}
	};

	/**
	 * RowReader reads the columns one after another, so each read here must follow the SELECT
	 * column order: id, email, color, password, incomingId, outgoingId, ordering.
	 */
	private AccountRecord readAccount(Cursor c) {
		RowReader r = new RowReader(c);
		AccountRecord a = new AccountRecord();
		a.id = r.readInt();
		a.email = (r.readString());
		a.color = (r.readInt());
		a.password = (r.readString());
		a.incomingId = (r.readInt());
		a.outgoingId = (r.readInt());
		a.ordering = (r.readInt());
		return a;
	}

	/**
	 * Messages go first because their subquery finds folder ids through this email's
	 * replicationFolders rows; removing the folders first would leave those messages unmatched.
	 */
	private void deleteReplication(String email) {
		{
			QueryBuilder b2 = newQuery();
			b2.addColumn("replicationFolders").select("id").whereEquals("email", email);
			newQuery().deleteFrom("replicationMessages").whereIn("folderId", b2).execute();
		}
		{
			newQuery().deleteFrom("replicationFolders").whereEquals("email", email).execute();
		}
	}

	private QueryBuilder newQuery() {
		return new QueryBuilder(db);
	}

	/**
	 * The single ? in the built subquery is bound to email. This must run before
	 * deleteOfflineFolderMessages, since it reaches messages through the folder-message link rows.
	 * The message store keeps each message's account in its email column, and writes no link rows.
	 */
	private void deleteOfflineMessages(String email) {
		QueryBuilder b2 = newQuery();
		b2.select("m.id")
				.addColumnAs("offlineMailboxFolders", "f")
				.addColumnAs("offlineMailboxFolderMessages", "c")
				.addColumnAs("offlineMailboxMessages", "m")
				.whereGroup("f.email = ? AND f.id = c.folderId AND c.messageId = m.id")
				.execute();

		String sql = String.format("DELETE FROM offlineMailboxMessages WHERE id IN (%s)", b2.buildSql());
		db.execSql(sql, email);
		db.execSql("DELETE FROM offlineMailboxMessages WHERE email = ?", email);
	}

	/**
	 * Finds the link rows through the account's offlineMailboxFolders rows, so it must run before
	 * remove deletes those folders.
	 */
	private void deleteOfflineFolderMessages(String email) {
		QueryBuilder b2 = newQuery();
		b2.select("c.id")
				.addColumnAs("offlineMailboxFolders", "f")
				.addColumnAs("offlineMailboxFolderMessages", "c")
				.whereGroup("f.email = ? AND f.id = c.folderId")
				.execute();

		String sql = String.format("DELETE FROM offlineMailboxFolderMessages WHERE id IN (%s)", b2.buildSql());
		db.execSql(sql, email);
	}

	/**
	 * The id is bound as a string, and readOne maps the row through reader.
	 */
	public AccountRecord findById(int id) {
		return newQuery()
				.addColumn("accounts")
				.select(accountColumns)
				.whereEquals("id", "" + id)
				.readOne(reader);
	}

	/**
	 * Returns null when no account has this email; when several do, only the first row is read.
	 */
	public AccountRecord findByEmail(String email) {
		String sql = "SELECT id, email, color, password, incomingId, outgoingId, ordering FROM accounts WHERE email = ?";
		Cursor c = db.rawQuery(sql, email);
		try {
			if (!c.moveToNext()) {
				return null;
			}
			return readAccount(c);
		} finally {
			c.close();
		}
	}

	/**
	 * Returns an empty list when there are no accounts; rows come in whatever order the query
	 * returns, because the ordering column is read but not sorted on.
	 */
	public ArrayList<AccountRecord> findAll() {
		String sql = "SELECT id, email, color, password, incomingId, outgoingId, ordering FROM accounts";
		Cursor c = db.rawQuery(sql);
		try {
			ArrayList<AccountRecord> accounts = new ArrayList<AccountRecord>();
			while (c.moveToNext()) {
				accounts.add(readAccount(c));
			}
			return accounts;
		} finally {
			c.close();
		}
	}

	/**
	 * Every delete runs in one transaction, and setTransactionSuccessful is reached only when no
	 * step throws before it.
	 */
	public void remove(AccountRecord a) {
		db.beginTransaction();
		try {
			String accountId = "" + a.id;

			db.execSql("DELETE FROM deletedMsgs WHERE accountId = ?", accountId);
			db.execSql("DELETE FROM flaggedMsgs WHERE accountId = ?", accountId);
			db.execSql("DELETE FROM seenMsgs WHERE accountId = ?", accountId);
			// These subqueries find the email through the accounts row with this id, so they must
			// all run before that row is deleted below.
			db.execSql("DELETE FROM accountPreferences WHERE email IN (SELECT email FROM accounts WHERE id = ?)", accountId);
			db.execSql("DELETE FROM newMailsRegistry WHERE email IN (SELECT email FROM accounts WHERE id = ?)", accountId);
			db.execSql("DELETE FROM uidsHistory WHERE email IN (SELECT email FROM accounts WHERE id = ?)", accountId);
			// Removes the two provider settings rows the account points to through incomingId and
			// outgoingId.
			db.execSql("DELETE FROM usedSettings WHERE id IN (?, ?)", a.incomingId, a.outgoingId);
			db.execSql("DELETE FROM bookmarks WHERE email IN (SELECT email FROM accounts WHERE id = ?)", accountId);
			db.execSql("DELETE FROM folderOptions WHERE email IN (SELECT email FROM accounts WHERE id = ?)", accountId);
			db.execSql("DELETE FROM filters WHERE email IN (SELECT email FROM accounts WHERE id = ?)", accountId);

			Track.me("Bug5", "AccountsRepository / remove() / delete from rules / accountId = %s", StringUtils.join(new String[] { accountId }, ", "));
			db.execSql("DELETE FROM rules WHERE email IN (SELECT email FROM accounts WHERE id = ?)", accountId);
			// Once this row is gone the email can no longer be looked up by id, so the cleanup
			// below binds a.email directly.
			db.execSql("DELETE FROM accounts WHERE id = ?", accountId);

			deleteOfflineMessages(a.email);
			deleteOfflineFolderMessages(a.email);
			// The folders are deleted last because both helper subqueries above join through them.
			db.execSql("DELETE FROM offlineMailboxFolders WHERE email = ?", a.email);

			deleteReplication(a.email);
			// Frees the color the allocator holds for this email.
			mailboxIds.release(a.email);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The inserted row takes its id from last_insert_rowid, which is written back to a.id; the
	 * provider settings are saved first so that their ids go into the insert.
	 */
	public void save(AccountRecord a, ProviderSettings incoming, ProviderSettings outgoing) {
		db.beginTransaction();
		try {
			/**
			 * if color is not specified then we should
			 * assign it a color.
			 * */
			if (a.color == -1) {
				a.color = mailboxIds.allocate(a.email);
			} else {
				mailboxIds.assign(a.email, a.color);
			}

			// A null argument leaves a.incomingId as it was. incoming.id is read after
			// providerSettings.save, so the row stores whatever id the settings have at that
			// point.
			if (incoming != null) {
				providerSettings.save(incoming);
				a.incomingId = incoming.id;
			}

			if (outgoing != null) {
				providerSettings.save(outgoing);
				a.outgoingId = outgoing.id;
			}

			String sql = "INSERT INTO accounts(email, color, password, incomingId, outgoingId, ordering) VALUES(?,?,?,?,?,?)";
			db.execSql(sql,
					a.email,
					"" + a.color,
					a.password,
					"" + a.incomingId,
					"" + a.outgoingId,
					"" + a.ordering);

			// last_insert_rowid is read straight after the insert on the same database, so it
			// returns the new accounts row id.
			a.id = SqlSettings.queryInt(db, "SELECT last_insert_rowid() AS id");
			// The account starts with session -1 and no new mails; remove later deletes this row
			// by email.
			db.execSql("INSERT INTO newMailsRegistry(email, sessionId, hasNewMails) VALUES(?,?,?)",
					a.email, "-1", "false");

			DefaultRules.createDefaultConnectionRule(a.email);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Updates every account row with this email, and stores the color as a string.
	 */
	public void setColor(String email, int color) {
		newQuery()
				.update("accounts")
				.setColumnValue("color", "" + color)
				.whereEquals("email", email)
				.execute();
	}

	/**
	 * COUNT(*) always yields exactly one row, so the result of moveToNext is not checked.
	 */
	public int count() {
		String sql = "SELECT COUNT(*) FROM accounts";
		Cursor c = db.rawQuery(sql);
		try {
			c.moveToNext();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	/**
	 * Stores the record as it is and sets e.id. Unlike save, it does not allocate a color, save
	 * provider settings, add a registry row or create a default rule.
	 */
	public void insert(AccountRecord e) {
		db.beginTransaction();
		try {
			String sql = "INSERT INTO accounts(email, color, password, incomingId, outgoingId, ordering) VALUES(?,?,?,?,?,?)";
			db.execSql(sql,
					e.email,
					"" + e.color,
					e.password,
					"" + e.incomingId,
					"" + e.outgoingId,
					"" + e.ordering);
			e.id = SqlSettings.queryInt(db, "SELECT last_insert_rowid() AS id");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Updates every account row with this email.
	 */
	public void setOrdering(String email, int ordering) {
        newQuery()
                .update("accounts")
                .setColumnValue("ordering", ordering)
                .whereEquals("email", email)
                .execute();
    }

}
