/*
 * Moves accounts to schema 17 by giving each account incomingId and outgoingId columns that point
 * into a new usedSettings table. For every account whose protocol column is not "test", bundled
 * provider settings are looked up from its email and protocol. Each incoming and outgoing record
 * is then matched to an existing usedSettings row or inserted as a new one, and the resulting ids
 * are written back to the account. Settings that are equal in all six fields end up sharing one
 * row.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.Database;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSettingsFinder;
import com.elmelia.providers.ProviderSettingsPair;

import java.util.ArrayList;

public class MigrationTo17 {
	private Database database;
	ProviderLookup providerLookup;

	public MigrationTo17(Database database) {
		this.database = database;
		providerLookup = ServiceLocator.get(ProviderLookup.class);
	}

	public void migrate() {
		// The new columns and table must exist before the account loop, which reads and writes
		// them.
		for (String sql : new String[] {//
		"ALTER TABLE accounts ADD incomingId INT", //
				"ALTER TABLE accounts ADD outgoingId INT", //
				"CREATE TABLE usedSettings(id INTEGER PRIMARY KEY, protocol TEXT, host TEXT, port INT, ssl BOOLEAN, loginByEmail BOOLEAN, keepAlive INT)", //
		})
			database.execSql(sql);
		for (MailRecord a : getAll()) {
			// Accounts stored with protocol "test" keep no settings ids.
			if (a.path.equals("test"))
				continue;

			ProviderSettingsPair s = getProviderSettings(a.email, a.path);
			addOrGet(s.incoming);
			addOrGet(s.outgoing);

			// The MailRecord fields type and flags carry the incoming and outgoing settings ids
			// into update.
			a.type = s.incoming.id;
			a.flags = s.outgoing.id;
			update(a);
		}
	}

	public void addOrGet(ProviderSettings s) {
		// find returns -1 when no row matches all six values. Otherwise the existing id is reused
		// instead of inserting a duplicate.
		int id = find(s);
		if (id != -1) {
			s.id = id;
		} else {
			database.execSql("INSERT INTO usedSettings(protocol, host, port, ssl, loginByEmail, keepAlive) VALUES(?,?,?,?,?,?)", settingsValues(s));
			// last_insert_rowid gives the id of the row just inserted, which becomes s.id.
			s.id = DbUtils.queryInt(database, "SELECT last_insert_rowid() AS id");
		}
	}

	public int find(ProviderSettings s) {
		return DbUtils.queryIntOrDefault(database, "SELECT id FROM usedSettings WHERE protocol=? AND host=? AND port=? AND ssl=? AND loginByEmail=? AND keepAlive=?", settingsValues(s), -1);
	}

	public void update(MailRecord a) {
		database.execSql("UPDATE accounts SET incomingId=?, outgoingId=? WHERE id = ?", new String[] { //
		a.type + "", a.flags + "", a.id + "" });
	}

	public ArrayList<MailRecord> getAll() {
		Cursor c = database.rawQuery("SELECT id, email, protocol FROM accounts", new String[0]);
		try {
			ArrayList<MailRecord> list = new ArrayList<MailRecord>();
			while (c.moveToNext()) {
				MailRecord a = readAccount(c);
				list.add(a);
			}
			return list;
		} finally {
			c.close();
		}
	}

	private MailRecord readAccount(Cursor c) {
		MailRecord a = new MailRecord();
		a.id = c.getInt(0);
		a.email = c.getString(1);
		a.path = c.getString(2);
		return a;
	}

	public ProviderSettingsPair getProviderSettings(String address, String protocol) {
		return ProviderSettingsFinder.getSettings(providerLookup.lookupBundled(address), protocol);
	}

	private String[] settingsValues(ProviderSettings s) {
		// Numbers are bound as strings, so a port of 993 binds as "993". find and the insert use
		// this same order, so they compare the same six fields.
		return new String[] { s.protocol, s.host, s.port + "", s.ssl + "", s.obsolete_loginByEmail + "", s.keepAlive + "" };
	}
}
