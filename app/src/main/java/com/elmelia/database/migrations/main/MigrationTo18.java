/*
 * Gives each account its own server-settings rows that carry credentials. usedSettings gains
 * username and password columns. Each account's incoming and outgoing rows are loaded, given its
 * login and password, and inserted as new rows; the account is then pointed at these rows and the
 * old ones are deleted. It also creates the preferences table and adds a vibrated column to
 * newMailsRegistry. ServerSettingsRow and FolderRow fields stand for other columns, so
 * readUsedSettings, toArgs and readAccount must stay aligned with their SQL column lists.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.database.SqlDatabase;

import java.util.ArrayList;
import java.util.HashSet;

public class MigrationTo18 {
	private SqlDatabase db;

	public MigrationTo18(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {

		migrate_settings();
		migrate_preferences();
		addVibratedColumn();
	}

	private void addVibratedColumn() {
		String[] sqls = {
		/* @formatter:off */
		"ALTER TABLE newMailsRegistry ADD vibrated BOOLEAN",
			/* @formatter:on */
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}

	public void migrate_preferences() {
		String[] sqls = {
		/* @formatter:off */
		"CREATE TABLE preferences(" +
			"id INTEGER PRIMARY KEY, " +
			"enableZebraPattern BOOLEAN, " +
			"defaultSignature TEXT, " +
			"vibrateOnNewMail BOOLEAN)",
			/* @formatter:on */
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}
	}

	public void migrate_settings() {
		String[] sqls = {
		/* @formatter:off */
			"ALTER TABLE usedSettings ADD username TEXT",
			"ALTER TABLE usedSettings ADD password TEXT",
			/* @formatter:on */
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}

		// Deletion waits until every account is done because MigrationTo17 lets accounts share one
		// usedSettings row. Deleting inside the loop would make a later account's lookup return
		// null, and that account would be skipped.
		HashSet<Integer> deleted_ids = new HashSet<Integer>();
		// FolderRow carries an account here: name is the email, value the stored password, and
		// ordering and flags the incoming and outgoing usedSettings ids.
		ArrayList<FolderRow> rows = getAll();
		for (FolderRow row : rows) {
			ServerSettingsRow incoming_old = usedSettings_getById(row.ordering);
			ServerSettingsRow outgoing_old = usedSettings_getById(row.flags);

			// An account missing either row keeps its current ids and is not updated.
			if (incoming_old == null || outgoing_old == null) {
				// cannot calculate anything
				continue;
			}

			// The loaded object is changed in place; it becomes a new row only once
			// usedSettings_insert gives it a fresh id.
			ServerSettingsRow incoming_new = incoming_old;
			copySettings(incoming_new, row);

			ServerSettingsRow outgoing_new = outgoing_old;
			copySettings(outgoing_new, row);

			// Each insert assigns a fresh id, so an account whose incoming and outgoing ids were
			// equal still ends up with two separate rows.
			usedSettings_insert(incoming_new);
			usedSettings_insert(outgoing_new);

			deleted_ids.add(row.ordering);
			deleted_ids.add(row.flags);

			row.ordering = incoming_new.id;
			row.flags = outgoing_new.id;
			update(row);
		}

		for (Integer id : deleted_ids) {
			deleteUsedSettings(id);
		}
	}

	public void update(FolderRow row) {
		String sql = "UPDATE accounts SET incomingId=?, outgoingId=? WHERE id = ?";
		String[] args = { "" + row.ordering, "" + row.flags, "" + row.id };
		db.execSQL(sql, args);
	}

	private void copySettings(ServerSettingsRow settings, FolderRow account) {
		if (settings.checkCertificate) {
			settings.password = account.name;
		} else {
			settings.password = TextUtils2.emailToLogin(account.name);
		}

		// token holds the usedSettings password column, which is filled from the account's
		// password.
		settings.token = account.value;
	}

	public ArrayList<FolderRow> getAll() {
		// The column order here must match the indexes that readAccount reads.
		String sql = "SELECT id, email, password, incomingId, outgoingId FROM accounts";
		Cursor c = db.rawQuery(sql, new String[] {});
		try {
			ArrayList<FolderRow> rows = new ArrayList<FolderRow>();
			while (c.moveToNext()) {
				FolderRow row = readAccount(c);
				rows.add(row);
			}
			return rows;
		} finally {
			c.close();

		}
	}

	private FolderRow readAccount(Cursor c) {
		FolderRow row = new FolderRow();
		row.id = c.getInt(0);
		row.name = c.getString(1);
		row.value = c.getString(2);
		row.ordering = c.getInt(3);
		row.flags = c.getInt(4);
		return row;
	}

	public void usedSettings_insert(ServerSettingsRow createdSettings) {
		String sql = "INSERT INTO usedSettings(protocol, host, port, ssl, loginByEmail, keepAlive, username, password) VALUES(?,?,?,?,?,?,?,?)";
		db.execSQL(sql, toArgs(createdSettings));
		// This has to follow the INSERT on the same connection, because last_insert_rowid reports
		// that connection's latest insert.
		sql = "SELECT last_insert_rowid() AS id";
		createdSettings.id = DbUtils.queryInt(db, sql);
	}

	private void deleteUsedSettings(int id) {
		String sql = "DELETE FROM usedSettings WHERE id=?";
		String[] args = new String[] { "" + id };
		db.execSQL(sql, args);
	}

	public ServerSettingsRow usedSettings_getById(int id) {
		String sql = "SELECT " +
				"id, " +
				"protocol, " +
				"host, " +
				"port, " +
				"ssl, " +
				"loginByEmail, " +
				"keepAlive, " +
				"username, " +
				"password " +
				"FROM usedSettings WHERE id=?";
		Cursor c = db.rawQuery(sql, new String[] { "" + id });
		try {
			// A missing id yields null, which migrate_settings treats as a reason to skip the
			// account.
			if (!c.moveToNext()) {
				return null;
			}
			return readUsedSettings(c);
		} finally {
			c.close();
		}
	}

	private ServerSettingsRow readUsedSettings(Cursor c) {
		ServerSettingsRow settings = new ServerSettingsRow();
		// The fields are shifted against the columns: host gets protocol, user gets host,
		// checkCertificate gets loginByEmail, timeoutSeconds gets keepAlive, password gets
		// username, and token gets password.
		settings.id = c.getInt(0);
		settings.host = c.getString(1);
		settings.user = c.getString(2);
		settings.port = c.getInt(3);
		// MigrationTo17 wrote booleans as the text "true" or "false", so they are read as strings,
		// with the fresh object's own field value passed as the fallback.
		settings.ssl = CommonHelper.parseBooleanOrDefault(c.getString(4), settings.ssl);
		settings.checkCertificate = CommonHelper.parseBooleanOrDefault(c.getString(5), settings.checkCertificate);
		settings.timeoutSeconds = c.getInt(6);
		settings.password = c.getString(7);
		settings.token = c.getString(8);
		return settings;
	}

	private String[] toArgs(ServerSettingsRow settings) {
		// The order must match the INSERT column list: protocol, host, port, ssl, loginByEmail,
		// keepAlive, username, password.
		String[] args = {
		/* @formatter:off */
		settings.host,
		settings.user,
		"" + settings.port,
		settings.ssl + "",
		settings.checkCertificate + "",
		settings.timeoutSeconds + "",
		settings.password,
		settings.token,
			/* @formatter:on */
		};
		return args;
	}
}
