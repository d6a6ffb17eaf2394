/*
 * Moves the database to schema 27. It adds signature and folder columns to accountPreferences,
 * creates folderMessages and fills it with one link row per existing message, and adds two columns
 * to messages. It then raises low mail-check intervals. Only accounts whose email passes
 * EmailDomains.isMicrosoftAddress and whose checkMailInterval is below 5 are changed, and they are
 * set to 5.
 */
package com.elmelia.database.migrations.main;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalnetor.commons.utils.EmailDomains;
import com.elmelia.database.Database;

import java.util.ArrayList;

public class MigrationTo27 {
	private Database database;

	public MigrationTo27(Database database) {
		this.database = database;
	}

	public void migrate() {
		addAccountPreferenceColumns();
		createFolderMessages();
		addMessageColumns();
		setCheckMailIntervals();
	}

	private void addAccountPreferenceColumns() {
		for (String sql : new String[] { //
		"ALTER TABLE accountPreferences ADD signature TEXT", //
				"ALTER TABLE accountPreferences ADD draftsFolder TEXT", //
				"ALTER TABLE accountPreferences ADD sentFolder TEXT", //
				"ALTER TABLE accountPreferences ADD saveSentOnPhone TEXT", //
		})
			database.execSql(sql);
	}

	private void addMessageColumns() {
		for (String sql : new String[] { //
		"ALTER TABLE messages ADD contentUri TEXT", //
				"ALTER TABLE messages ADD uploadAttemptsCount INTEGER", //
		})
			database.execSql(sql);
	}

	private void createFolderMessages() {
		for (String sql : new String[] {//
		"CREATE TABLE folderMessages(id INTEGER PRIMARY KEY AUTOINCREMENT, folderId INTEGER, messageId INTEGER)", //
		})
			database.execSql(sql);
		// Each message row yields one folderMessages row that pairs its folderId with its own id.
		Cursor c = database.rawQuery("SELECT id, folderId FROM messages", null);
		try {
			while (c.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("folderId", getIntColumn(c, "folderId"));
				values.put("messageId", getIntColumn(c, "id"));
				database.insert("folderMessages", null, values);
			}
		} finally {
			c.close();
		}
	}

	private int getIntColumn(Cursor c, String name) {
		// Columns are looked up by name rather than by position, so the order of the select list
		// does not matter.
		int columnIndex = c.getColumnIndex(name);
		int id = c.getInt(columnIndex);
		return id;
	}

	private void setCheckMailIntervals() {
		// The emails are all collected and their cursor is closed before any update runs.
		for (String email : getLowIntervalEmails()) {
			ContentValues values = new ContentValues();
			values.put("checkMailInterval", 5);
			String whereClause = "email = ?";
			String[] whereArgs = new String[] { email };
			database.update("accountPreferences", values, whereClause, whereArgs);
		}
	}

	private ArrayList<String> getLowIntervalEmails() {
		ArrayList<String> emails = new ArrayList<String>();
		Cursor c = database.rawQuery("SELECT email, checkMailInterval FROM accountPreferences", null);
		try {
			while (c.moveToNext()) {
				String email = c.getString(0);
				int interval = c.getInt(1);
				// Both conditions must hold. For example, an interval of 3 on an accepted address
				// is raised to 5, while an interval of 5 or more, or any other address, is left
				// alone.
				if (!EmailDomains.isMicrosoftAddress(email))
					continue;
				if (interval < 5)
					emails.add(email);
			}
		} finally {
			c.close();
		}
		return emails;
	}
}
