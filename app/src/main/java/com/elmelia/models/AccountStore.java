/*
 * Manages account rows and the data tied to each account, using one Database taken from the
 * DatabaseProvider at construction. addAccount gets a color from the ColorAllocator, saves the
 * incoming and outgoing ProviderSettings to fill the settings ids, then inserts the account row
 * and its newMailsRegistry row and creates a connection rule. deleteAccount clears the per-account
 * tables, then the offline mailbox and replication data, then releases the email in the allocator.
 * Both run in one transaction. Lookups use raw SQL or a QueryBuilder, and every row is mapped by
 * readAccount, which needs the column order id, email, color, password, incomingId, outgoingId.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.ColorAllocator;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.RowReader;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.RuleDefaults;

import java.util.ArrayList;

public class AccountStore {
	private Database db;
	private ProviderSettingsCache settingsCache;
	private ColorAllocator emailRegistry;

	@Inject
	public AccountStore(DatabaseProvider __db, ColorAllocator __emailRegistry, ProviderSettingsCache __settingsCache) {
		db = __db.getDatabase();
		settingsCache = __settingsCache;
		emailRegistry = __emailRegistry;
	}

	/**
	 * setTransactionSuccessful is reached only when every step before it returns without throwing,
	 * and endTransaction runs in any case.
	 */
	public void deleteAccount(Account account) {
		db.beginTransaction();

		try {
			// The numeric id is turned into a String so it can be bound to each ? parameter below.
			String accountId = account.id + "";
			db.execSQL("DELETE FROM deletedMsgs WHERE accountId = ?", new Object[] { accountId });
			db.execSQL("DELETE FROM flaggedMsgs WHERE accountId = ?", new Object[] { accountId });
			db.execSQL("DELETE FROM seenMsgs WHERE accountId = ?", new Object[] { accountId });
			db.execSQL("DELETE FROM accountPreferences WHERE email IN (SELECT email FROM accounts WHERE id = ?)", new Object[] { accountId });
			db.execSQL("DELETE FROM newMailsRegistry WHERE email IN (SELECT email FROM accounts WHERE id = ?)", new Object[] { accountId });
			db.execSQL("DELETE FROM uidsHistory WHERE email IN (SELECT email FROM accounts WHERE id = ?)", new Object[] { accountId });
			// Settings rows are matched by the two ids held on the Account object, not through the
			// accounts table.
			db.execSQL("DELETE FROM usedSettings WHERE id IN (?, ?)", new Object[] { account.incomingId, account.outgoingId });
			db.execSQL("DELETE FROM bookmarks WHERE email IN (SELECT email FROM accounts WHERE id = ?)", new Object[] { accountId });
			db.execSQL("DELETE FROM folderOptions WHERE email IN (SELECT email FROM accounts WHERE id = ?)", new Object[] { accountId });

			db.execSQL("DELETE FROM filters WHERE email IN (SELECT email FROM accounts WHERE id = ?)", new Object[] { accountId });
			db.execSQL("DELETE FROM rules WHERE email IN (SELECT email FROM accounts WHERE id = ?)", new Object[] { accountId });
			// the account row goes last, the statements above look up its email
			db.execSQL("DELETE FROM accounts WHERE id = ?", new Object[] { accountId });

			// These steps take the email from the Account object, so they still work after the
			// account row is gone. Messages go first because their subquery finds them through
			// offlineMailboxFolderMessages links. Folder rows go last because both subqueries join
			// on offlineMailboxFolders.
			deleteOfflineMailboxMessages(account.email);
			deleteOfflineMailboxFolderMessages(account.email);
			db.execSQL("DELETE FROM offlineMailboxFolders WHERE email = ?", new Object[] { account.email });

			deleteReplicationState(account.email);

			// This runs inside the try block, so if an earlier statement throws, the email is
			// never released.
			emailRegistry.release(account.email);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Deletes replication messages whose folderId belongs to one of this email's replication
	 * folders, then the folders themselves. The message delete must run first, because its
	 * subquery finds the folder ids through those folder rows.
	 */
	private void deleteReplicationState(String email) {
		QueryBuilder folderQuery = newAccountQuery();
		folderQuery
				.from(DbTables.TABLE_REPLICATION_FOLDERS)
				.select("id")
				.whereEquals("email", email);
		newAccountQuery()
				.deleteFrom(DbTables.TABLE_REPLICATION_MESSAGES_NAME)
				.whereInQuery("folderId", folderQuery)
				.execute();
		newAccountQuery()
				.deleteFrom(DbTables.TABLE_REPLICATION_FOLDERS)
				.whereEquals("email", email)
				.execute();
	}

	/**
	 * The subquery joins folders f, links c and messages m for one f.email. Its SQL text is placed
	 * inside the IN clause with String.format, and execSQL binds its single ? to accountEmail.
	 */
	private void deleteOfflineMailboxMessages(String accountEmail) {
		QueryBuilder innerSubQuery = newAccountQuery();
		innerSubQuery
				.select("m.id")
				.fromAs(DbTables.TABLE_OFFLINE_MAILBOX_FOLDERS, "f")
				.fromAs(DbTables.TABLE_OFFLINE_MAILBOX_FOLDER_MESSAGES, "c")
				.fromAs(DbTables.TABLE_OFFLINE_MAILBOX_MESSAGES, "m")
				.whereSql("f.email = ? AND f.id = c.folderId AND c.messageId = m.id", new Object[0])
				.execute();
		String deleteQuery = String.format("DELETE FROM offlineMailboxMessages WHERE id IN (%s)", innerSubQuery.toSql());
		db.execSQL(deleteQuery, new Object[] { accountEmail });
	}

	/**
	 * Same pattern as the message delete, but it selects link ids c.id from folders joined to
	 * links, without touching the messages table.
	 */
	private void deleteOfflineMailboxFolderMessages(String accountEmail) {
		QueryBuilder innerSubQuery = newAccountQuery();
		innerSubQuery
				.select("c.id")
				.fromAs(DbTables.TABLE_OFFLINE_MAILBOX_FOLDERS, "f")
				.fromAs(DbTables.TABLE_OFFLINE_MAILBOX_FOLDER_MESSAGES, "c")
				.whereSql("f.email = ? AND f.id = c.folderId", new Object[0])
				.execute();
		String deleteQuery = String.format("DELETE FROM offlineMailboxFolderMessages WHERE id IN (%s)", innerSubQuery.toSql());
		db.execSQL(deleteQuery, new Object[] { accountEmail });
	}

	/**
	 * Each call builds a fresh QueryBuilder, so no clauses carry over from one query to the next.
	 */
	private QueryBuilder newAccountQuery() {
		return new QueryBuilder(db);
	}

	/**
	 * Returns null when no row has this email; otherwise the first matching row is mapped.
	 */
	public Account findByEmail(String email) {
		Cursor cursor = db.rawQuery("SELECT id, email, color, password, incomingId, outgoingId FROM accounts WHERE email = ?", new String[] { email });
		try {
			if (!cursor.moveToNext())
				return null;

			return readAccount(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * The columns are read by position, with i going from 0 to 5, so every SELECT that feeds this
	 * method must list its columns in this exact order. It is package-private so
	 * AccountCursorReader can call it.
	 */
	Account readAccount(Cursor cursor) {
		int i = 0;
		Account account = new Account();
		account.id = cursor.getInt(i++);
		account.email = cursor.getString(i++);
		account.color = cursor.getInt(i++);
		account.password = cursor.getString(i++);
		account.incomingId = cursor.getInt(i++);
		account.outgoingId = cursor.getInt(i++);
		return account;
	}

	/**
	 * The id is passed as a String to whereEquals, and the first row is mapped through
	 * accountReader.
	 */
	public Account getById(int accountId) {
		Account account = newAccountQuery()
				.from(DbTables.TABLE_ACCOUNTS)
				.select(ACCOUNT_COLUMNS)
				.whereEquals("id", accountId + "")
				.readFirst(accountReader);
		return account;
	}

	/**
	 * Same column order that readAccount reads by position.
	 */
	private String ACCOUNT_COLUMNS = "id, email, color, password, incomingId, outgoingId";

	/**
	 * This is set in a field initializer, so the reader already points at this store by the time
	 * the constructor body runs.
	 */
	RowReader<Account> accountReader = new AccountCursorReader(this);

	/**
	 * Returns an empty list when the accounts table has no rows.
	 */
	public ArrayList<Account> getAll() {
		Cursor cursor = db.rawQuery("SELECT id, email, color, password, incomingId, outgoingId FROM accounts", new String[] {});
		try {
			ArrayList<Account> list = new ArrayList<Account>();
			while (cursor.moveToNext()) {
				Account a = readAccount(cursor);
				list.add(a);
			}
			return list;
		} finally {
			cursor.close();
		}
	}

	/**
	 * COUNT(*) always yields exactly one row, so the result of moveToNext is not checked before
	 * getInt(0).
	 */
	public int countAccounts() {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM accounts", new String[] {});
		try {
			cursor.moveToNext();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * A color of -1 means the allocator picks one and stores it on the Account; any other value is
	 * registered as given. When a settings object is null, the matching incomingId or outgoingId
	 * already on the Account is kept.
	 */
	public void addAccount(Account a, ProviderSettings incomingSettings, ProviderSettings outgoingSettings) {
		db.beginTransaction();
		try {
			{
				if (a.color == -1) {
					a.color = emailRegistry.allocate(a.email);
				} else {
					emailRegistry.assign(a.email, a.color);
				}

				if (incomingSettings != null) {
					settingsCache.save(incomingSettings);
					a.incomingId = incomingSettings.id;
				}

				if (outgoingSettings != null) {
					settingsCache.save(outgoingSettings);
					a.outgoingId = outgoingSettings.id;
				}

				db.execSQL("INSERT INTO accounts(email, color, password, incomingId, outgoingId) VALUES(?,?,?,?,?)", new String[] { a.email, a.color + "", a.password, a.incomingId + "", a.outgoingId + "" });
				// Read immediately after the accounts insert, because the newMailsRegistry insert
				// below would replace last_insert_rowid.
				a.id = DbUtils.queryInt(db, "SELECT last_insert_rowid() AS id");

				// Seeds the registry with sessionId "-1" and hasNewMails "false" for the new
				// email.
				db.execSQL("INSERT INTO newMailsRegistry(email, sessionId, hasNewMails) VALUES(?,?,?)", new String[] { a.email, "-1", "false" });
				RuleDefaults.createConnectionRule(a.email);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Inserts only the accounts row and sets its id. There is no color allocation, settings save,
	 * registry row or rule, so the caller must fill every field first.
	 */
	public void insertAccountRow(Account a) {
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO accounts(email, color, password, incomingId, outgoingId) VALUES(?,?,?,?,?)", new String[] { a.email, a.color + "", a.password, a.incomingId + "", a.outgoingId + "" });
			a.id = DbUtils.queryInt(db, "SELECT last_insert_rowid() AS id");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Updates by email, so it affects every row with that email; the int is sent as a String.
	 */
	public void setColor(String email, int color) {
		newAccountQuery().update(DbTables.TABLE_ACCOUNTS).set("color", color + "").whereEquals("email", email).execute();
	}

	public void setOrdering(String email, int ordering) {
		newAccountQuery().update(DbTables.TABLE_ACCOUNTS).set("ordering", ordering + "").whereEquals("email", email).execute();
	}

}
