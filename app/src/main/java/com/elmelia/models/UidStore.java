/*
 * Keeps a per-account set of uid strings in a database table whose name is given at construction,
 * with every statement scoped by accountId. The email constructor resolves the account id through
 * the accounts model before the database is opened.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.injection.AppServices;

import java.util.ArrayList;

public class UidStore implements UidSet {
	private int accountId;
	private String tableName;
	private Database database;
	
	public UidStore(String tableName, int accountId) {
		this.tableName = tableName;
		this.accountId = accountId;
		
		initDatabase();
	}

	public UidStore(String tableName, String accountEmail) {
		this.tableName = tableName;
		this.accountId = AppServices.getAccountsModel().getByEmail(accountEmail).id;
		
		initDatabase();
	}

	@Override
	public void add(String uid) {
		// Deleting any existing row before inserting keeps each uid at most once per account, so
		// adding it twice leaves a single row.
		remove(uid);
		database.execSQL("INSERT INTO " + tableName + "(accountId, uid) VALUES(?,?)",
				new String[] { this.accountId + "", uid });
	}

	@Override
	public void remove(String uid) {
		database.execSQL("DELETE FROM " + tableName + " WHERE accountId=? AND uid=?",
				new String[] { this.accountId + "", uid });
	}

	@Override
	public void clear() {
		database.execSQL("DELETE FROM " + tableName + " WHERE accountId=?",
				new String[] { this.accountId + "" });
	}

	@Override
	public boolean contains(String uid) {
		// Any matching row count other than 0 means present.
		int count = DbUtils.queryInt(database, "SELECT COUNT(*) FROM " + tableName + " WHERE accountId=? AND uid=?",
				new String[] { this.accountId + "", uid });
		return count != 0;
	}

	@Override
	public ArrayList<String> getUids() {
		ArrayList<String> uids = new ArrayList<String>();
		
		Cursor cursor = database.query("SELECT uid FROM "
				+ tableName + " WHERE accountId = ?",
				new String[] { this.accountId + "" });
		
		try {
			while (cursor.moveToNext()) {
				uids.add(cursor.getString(0));
			}
			
			return uids;
		} finally {
			cursor.close();
		}
	}

	private void initDatabase() {
		database = DatabaseAccess.getDatabase();
	}
}
