/*
 * Adds columns, builds the folderMessages link table from the existing messages rows, and raises
 * low mail-check intervals. migrate() first adds the accountPreferences and messages columns, then
 * creates folderMessages and fills it with one row per message from messages.id and
 * messages.folderId, then rewrites checkMailInterval. The interval step reads and writes through
 * Android Cursor and ContentValues via the shared db.
 */
package com.elmelia.database.migrations.main;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.database.SqlDatabase;

import java.util.ArrayList;

public class MigrationTo27 {
	private SqlDatabase db;

	public MigrationTo27(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addAccountPreferenceColumns();
		createFolderMessagesTable();
		addMessageColumns();
		updateCheckMailIntervals();
	}

	private void addAccountPreferenceColumns() {
		String[] statements = { 
				"ALTER TABLE accountPreferences ADD signature TEXT",
				"ALTER TABLE accountPreferences ADD draftsFolder TEXT",
				"ALTER TABLE accountPreferences ADD sentFolder TEXT",
				"ALTER TABLE accountPreferences ADD saveSentOnPhone TEXT",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void addMessageColumns() {
		String[] statements = { 
				"ALTER TABLE messages ADD contentUri TEXT",
				"ALTER TABLE messages ADD uploadAttemptsCount INTEGER",
				};
		for (String statement : statements)
			db.execSql(statement);
	}

	private void createFolderMessagesTable() {
		String[] statements = {
				"CREATE TABLE folderMessages(id INTEGER PRIMARY KEY AUTOINCREMENT, folderId INTEGER, messageId INTEGER)",
				};
		for (String statement : statements)
			db.execSql(statement);
		// Copies each message's id and folderId into folderMessages, giving one link row per
		// messages row. With no messages the table stays empty.
		Cursor cursor = db.rawQuery("SELECT id, folderId FROM messages", null);
		try {
			while (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("folderId", readIntColumn(cursor, "folderId"));
				values.put("messageId", readIntColumn(cursor, "id"));
				db.insert("folderMessages", null, values);
			}
		} finally {
			// The finally block closes the cursor even if an insert throws partway through the
			// loop.
			cursor.close();
		}
	}

	private void updateCheckMailIntervals() {
		// Every accountPreferences row with a matching email is set to 5, so if the same email
		// appears on several rows, all of them change.
		for (String email : findShortIntervalAccounts()) {
			ContentValues values = new ContentValues();
			values.put("checkMailInterval", 5);
			db.update("accountPreferences", values, "email = ?", new String[]{ email });
		}
	}

	private ArrayList<String> findShortIntervalAccounts() {
		ArrayList<String> v = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT email, checkMailInterval FROM accountPreferences", null);
		try {
			while (c.moveToNext()) {
				String email = c.getString(0);
				int interval = c.getInt(1);
				// Rows whose email is empty are skipped, because the update matches on email and
				// an empty key would not identify one account.
				if (!TextUtils2.isNotEmpty(email))
					continue;
				// The interval is read with getInt even though the column is TEXT. For example, a
				// stored value of 3 is collected and later set to 5, while 5 or 10 is left alone.
				if (interval < 5)
					v.add(email);
			}
			return v;
		} finally {
			c.close();
		}
	}	
	
	private int readIntColumn(Cursor c, String columnName) {
		// Looks up the column position by name on each call, so it works whatever order the SELECT
		// lists its columns in.
		return c.getInt(c.getColumnIndex(columnName));
	}
}
