/*
 * Moves accounts onto shared server-settings rows. It adds incomingId and outgoingId to accounts,
 * creates usedSettings, then for each account resolves an incoming and an outgoing
 * ProviderSettings from bundled provider data for its email and protocol. addOrGet reuses a
 * usedSettings row whose six fields all match, or inserts a new one, and stores that id on the
 * settings object; update then writes both ids back to the account. Accounts whose protocol column
 * reads "test" get no ids.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.SqlDatabase;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderResolver;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsPair;

import java.util.ArrayList;

public class MigrationTo17 {
	private SqlDatabase db;
	ProviderLookup providers;

	public MigrationTo17(SqlDatabase db) {
		this.db = db;
		providers = ServiceLocator.get(ProviderLookup.class);
	}

	public void migrate() {
		String[] sqls = {
		/* @formatter:off */
		"ALTER TABLE accounts ADD incomingId INT",
		"ALTER TABLE accounts ADD outgoingId INT",
		"CREATE TABLE usedSettings(" +
			"id INTEGER PRIMARY KEY, " +
			"protocol TEXT, " +
			"host TEXT, " +
			"port INT, " +
			"ssl BOOLEAN, " +
			"loginByEmail BOOLEAN, " +
			"keepAlive INT)",
			/* @formatter:on */
		};
		for (String sql : sqls) {
			db.execSQL(sql);
		}

		// AccountRow fields are reused here: name holds email and value holds protocol, while
		// ordering and flags carry the incoming and outgoing settings ids.
		ArrayList<AccountRow> rows = getAll();
		for (AccountRow row : rows) {
			if (row.value.equals("test")) {
				continue;
			}

			ProviderSettingsPair pair = getProviderSettings(row.name, row.value);
			// Identical settings collapse into one row: two accounts resolving to the same
			// protocol, host, port and flags end up sharing one usedSettings id.
			addOrGet(pair.incoming);
			addOrGet(pair.outgoing);

			row.ordering = pair.incoming.id;
			row.flags = pair.outgoing.id;
			update(row);
		}
	}

	public void addOrGet(ProviderSettings settings) {
		int id = find(settings);
		if (id != -1) {
			settings.id = id;
		} else {
			String sql = "INSERT INTO usedSettings(protocol, host, port, ssl, loginByEmail, keepAlive) VALUES(?,?,?,?,?,?)";
			db.execSQL(sql, toArgs(settings));
			// last_insert_rowid reports the latest insert on this connection, so it has to follow
			// the INSERT directly on the same db.
			sql = "SELECT last_insert_rowid() AS id";
			settings.id = DbUtils.queryInt(db, sql);
		}
	}

	public int find(ProviderSettings settings) {
		// SQL equality never matches NULL, so settings with a null protocol or host are never
		// found and always get inserted as a new row.
		String sql = "SELECT id FROM usedSettings WHERE protocol=? AND host=? AND port=? AND ssl=? AND loginByEmail=? AND keepAlive=?";
		return DbUtils.queryIntOrDefault(db, sql, toArgs(settings), -1);
	}

	public void update(AccountRow row) {
		String sql = "UPDATE accounts SET incomingId=?, outgoingId=? WHERE id = ?";
		String[] args = { "" + row.ordering, "" + row.flags, "" + row.id };
		db.execSQL(sql, args);
	}

	public ArrayList<AccountRow> getAll() {
		String sql = "SELECT id, email, protocol FROM accounts";
		// All rows are collected and the cursor is closed before migrate issues any update, so
		// accounts is not modified while it is being read.
		Cursor c = db.rawQuery(sql, new String[] {});
		try {
			ArrayList<AccountRow> rows = new ArrayList<AccountRow>();
			while (c.moveToNext()) {
				AccountRow row = readAccount(c);
				rows.add(row);
			}
			return rows;
		} finally {
			c.close();

		}
	}

	private AccountRow readAccount(Cursor c) {
		AccountRow row = new AccountRow();
		row.id = c.getInt(0);
		row.name = c.getString(1);
		row.value = c.getString(2);
		return row;
	}

	public ProviderSettingsPair getProviderSettings(String email, String protocol) {
		// The bundled lookup is keyed by email; its result and the protocol are passed to
		// ProviderResolver.resolve to produce the pair.
		return ProviderResolver.resolve(providers.lookupBundled(email), protocol);
	}

	private String[] toArgs(ProviderSettings settings) {
		// Numbers and booleans are bound as text such as "993" or "true". The order must match the
		// column lists in both the INSERT and the SELECT.
		String[] args = { settings.protocol, settings.host, "" + settings.port, settings.ssl + "",
				settings.obsolete_loginByEmail + "", settings.keepAlive + "" };
		return args;
	}

}
