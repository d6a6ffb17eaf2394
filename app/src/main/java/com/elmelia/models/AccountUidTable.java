/*
 * Keeps a per-account set of uid strings in a database table whose name is given at construction,
 * and every statement is scoped by accountId. Both constructors work out the account id once and
 * then fetch the main database. Each UidSet method then runs one SQL statement, so changes are
 * visible at once and nothing is held in memory.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.utils.SqlSettings;
import com.elmelia.di.AppContext;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseLocator;

import java.util.ArrayList;

public class AccountUidTable implements UidSet {
	private String tableName;
	private int accountId;
	private Database database;

	public AccountUidTable(String tableName, int accountId) {
		this.tableName = tableName;
		this.accountId = accountId;
		openDatabase();
	}

	public AccountUidTable(String tableName, String accountEmail) {
		this.tableName = tableName;
		// The email is turned into an id only here, so later changes in the account store are not
		// picked up.
		this.accountId = AppContext.getAccountStore().getAccountByEmail(accountEmail).id;
		openDatabase();
	}

	private void openDatabase() {
		database = DatabaseLocator.lookupMainDatabase();
	}

	@Override
	public void clear() {
		database.execSQL("DELETE FROM " + tableName + " WHERE accountId=?", new String[] { String.valueOf(accountId) });
	}

	@Override
	public void add(String uid) {
		// Deleting first means adding the same uid twice still leaves a single row for this
		// account and uid.
		remove(uid);

		database.execSQL("INSERT INTO " + tableName + "(accountId, uid) VALUES(?,?)", new String[] { String.valueOf(accountId), uid });
	}

	@Override
	public ArrayList<String> list() {
		ArrayList<String> uids = new ArrayList<String>();
		Cursor cursor = database.rawQuery("SELECT uid FROM " + tableName + " WHERE accountId = ?", new String[] { String.valueOf(accountId) });
		try {
			while (cursor.moveToNext()) {
				String uid = cursor.getString(0);
				uids.add(uid);
			}
		} finally {
			cursor.close();
		}
		return uids;
	}

	@Override
	public void remove(String uid) {
		database.execSQL("DELETE FROM " + tableName + " WHERE accountId=? AND uid=?", new String[] { String.valueOf(accountId), uid });
	}

	@Override
	public boolean contains(String uid) {
		String query = "SELECT COUNT(*) FROM " + tableName + " WHERE accountId=? AND uid=?";
		String[] q = new String[] { String.valueOf(accountId), uid };
		int count = SqlSettings.queryInt(database, query, q);
		return count != 0;
	}
}
