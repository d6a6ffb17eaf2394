/*
 * Moves the database to schema 18. It adds username and password columns to usedSettings, creates
 * a preferences table and adds a vibrated column to newMailsRegistry. migrate_settings gives each
 * account its own pair of usedSettings rows: it reads the account's current incoming and outgoing
 * rows, fills in username and password from the account, and inserts them as new rows. It then
 * points the account at the new ids and deletes the old rows only after every account is done.
 * Accounts whose incoming or outgoing row is missing are skipped and keep their ids.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.EmailDomains;
import com.elmelia.database.Database;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class MigrationTo18 {
	private Database database;

	public MigrationTo18(Database database) {
		this.database = database;
	}

	public void migrate() {
		migrate_settings();

		migrate_preferences();
		addVibratedColumn();
	}

	private void addVibratedColumn() {
		for (String sql : new String[] {//
		"ALTER TABLE newMailsRegistry ADD vibrated BOOLEAN", //
		})
			database.execSql(sql);
	}

	public void migrate_preferences() {
		for (String sql : new String[] {//
		"CREATE TABLE preferences(id INTEGER PRIMARY KEY, enableZebraPattern BOOLEAN, defaultSignature TEXT, vibrateOnNewMail BOOLEAN)", //
		})
			database.execSql(sql);
	}

	public void migrate_settings() {
		// The new columns must exist before the rows carrying username and password are inserted
		// below.
		for (String sql : new String[] {//
		"ALTER TABLE usedSettings ADD username TEXT", //
				"ALTER TABLE usedSettings ADD password TEXT", //
		})
			database.execSql(sql);
		// This is a set, so an old row shared by several accounts is queued only once. Deletion
		// waits until the loop ends because later accounts may still read the same row, and
		// deleting it early would make usedSettings_getById return null and skip them.
		HashSet<Integer> toDelete = new HashSet<Integer>();
		for (AccountRecord a : getAll()) {
			UsedSettingsRow incomingRow = usedSettings_getById(a.incomingId);
			UsedSettingsRow outgoingRow = usedSettings_getById(a.outgoingId);
			if (incomingRow == null || outgoingRow == null) {
				continue;
			}
			fillUsedSettings(incomingRow, a);
			fillUsedSettings(outgoingRow, a);
			// The rows are inserted as copies rather than updated in place, since one row may be
			// shared by accounts that each need their own username and password.
			usedSettings_insert(incomingRow);
			usedSettings_insert(outgoingRow);
			toDelete.add(a.incomingId);
			toDelete.add(a.outgoingId);
			a.incomingId = incomingRow.id;
			a.outgoingId = outgoingRow.id;
			update(a);
		}
		for (int id : toDelete) {
			deleteUsedSettings(id);
		}
	}

	public void update(AccountRecord a) {
		database.execSql("UPDATE accounts SET incomingId=?, outgoingId=? WHERE id = ?", new String[] { //
		a.incomingId + "", a.outgoingId + "", a.id + "" });
	}

	private void fillUsedSettings(UsedSettingsRow row, AccountRecord a) {
		if (row.loginByEmail) {
			row.username = a.email;
		} else {
			row.username = EmailDomains.getLocalPart(a.email);
		}
		row.password = a.password;
	}

	public ArrayList<AccountRecord> getAll() {
		Cursor c = database.rawQuery("SELECT id, email, password, incomingId, outgoingId FROM accounts", new String[0]);
		try {
			ArrayList<AccountRecord> list = new ArrayList<AccountRecord>();
			while (c.moveToNext()) {
				AccountRecord a = readAccount(c);
				list.add(a);
			}
			return list;
		} finally {
			c.close();
		}
	}

	private AccountRecord readAccount(Cursor c) {
		AccountRecord a = new AccountRecord();
		a.id = c.getInt(0);
		a.email = c.getString(1);
		a.password = c.getString(2);
		a.incomingId = c.getInt(3);
		a.outgoingId = c.getInt(4);
		return a;
	}

	public void usedSettings_insert(UsedSettingsRow s) {
		database.execSql("INSERT INTO usedSettings(protocol, host, port, ssl, loginByEmail, keepAlive, username, password) VALUES(?,?,?,?,?,?,?,?)", settingsValues(s));
		// The new id is read back into s.id, which migrate_settings then stores on the account.
		s.id = DbUtils.queryInt(database, "SELECT last_insert_rowid() AS id");
	}

	private void deleteUsedSettings(int id) {
		database.execSql("DELETE FROM usedSettings WHERE id=?", new String[] { id + "" });
	}

	public UsedSettingsRow usedSettings_getById(int id) {
		Cursor c = database.rawQuery("SELECT id, protocol, host, port, ssl, loginByEmail, keepAlive, username, password FROM usedSettings WHERE id=?", new String[] { //
		id + "" });
		try {
			if (c.moveToNext()) {
				UsedSettingsRow s = readUsedSettings(c);
				return s;
			} else {
				// When no row has this id, the method returns null, and migrate_settings skips
				// that account.
				return null;
			}
		} finally {
			c.close();
		}
	}

	private UsedSettingsRow readUsedSettings(Cursor c) {
		UsedSettingsRow s = new UsedSettingsRow();
		s.id = c.getInt(0);
		s.protocol = c.getString(1);
		s.host = c.getString(2);
		s.port = c.getInt(3);
		// ssl and loginByEmail are read as text. The field's current default value is passed as
		// the fallback for when the text cannot be parsed.
		s.ssl = MailUtils.parseBooleanOr(c.getString(4), s.ssl);
		s.loginByEmail = MailUtils.parseBooleanOr(c.getString(5), s.loginByEmail);
		s.keepAlive = c.getInt(6);
		s.username = c.getString(7);
		s.password = c.getString(8);
		return s;
	}

	private String[] settingsValues(UsedSettingsRow s) {
		// The order matches the eight placeholders of the INSERT in usedSettings_insert.
		return new String[] { s.protocol, s.host, s.port + "", s.ssl + "", s.loginByEmail + "", s.keepAlive + "", s.username, s.password };
	}

}
