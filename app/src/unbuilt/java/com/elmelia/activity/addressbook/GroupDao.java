/*
 * Stores address groups in the addressGroups table: the name and the member emails joined by "|"
 * into one column. It looks up, deletes and saves groups by name, and a save inserts or updates
 * depending on whether the record's id is -1.
 */
package com.elmelia.activity.addressbook;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.TableDefinition;

import java.util.ArrayList;

public class GroupDao {
	private static final TableDefinition table;
	static {
		table = new TableDefinition("addressGroups", "name, emails");
	}
	private Database database;

	@Inject
	public GroupDao(DatabaseProvider provider) {
		database = provider.getDatabase();
	}

	public GroupRecord findByName(String name) {
		GroupRecord loaded = null;
		// A null name means a new group, so no query is run and null is returned.
		if (name == null) {
			return loaded;
		}
	
		Cursor cursor = database.query(table.selectWhere("WHERE name = ?"), new String[] { name });
		try {
			// Only the first matching row is read if several share the name.
			if (cursor.moveToNext()) {
				loaded = readRow(cursor);
			}
		} finally {
			cursor.close();
		}
	
		return loaded;
	}

	public void deleteByName(String name) {
		database.execute(table.deleteWhere("WHERE name = ?"), new Object[] { name });

	}

	public void save(GroupRecord group) {
		database.beginTransaction();
		try {
			// An id of -1 means the group was never stored, so it is inserted; otherwise the
			// existing row is updated with the id passed along with the name and emails.
			if (group.id != -1) {
				database.execute(table.updateSql(), toArgs(group));
			} else {
				database.execute(table.insertSql(), (Object[]) toValues(group));
				// The new row id is read inside the same transaction and written back into the
				// record, so the caller learns the id straight away.
				group.id = DbUtils.queryInt(database, "SELECT last_insert_rowid() AS id");
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public ArrayList<GroupRecord> loadAll() {
		Cursor cursor = database.query(table.selectAll(), new String[] {});
		try {
			return readAll(cursor);
		} finally {
			cursor.close();
		}
	}

	private ArrayList<GroupRecord> readAll(Cursor cursor) {
		ArrayList<GroupRecord> list = new ArrayList<GroupRecord>();
		while (cursor.moveToNext()) {
			list.add(readRow(cursor));
		}
		return list;
	}

	private GroupRecord readRow(Cursor cursor) {
		GroupRecord loaded = new GroupRecord();
		loaded.id = cursor.getInt(0);
		loaded.name = cursor.getString(1);
		// The split pattern escapes "|" because split takes a regular expression; for example
		// "a@x|b@y" becomes {"a@x", "b@y"}, and an empty column becomes one empty string.
		loaded.addresses = cursor.getString(2).split("\\|");
		return loaded;
	}

	private String[] toValues(GroupRecord group) {
		return new String[] { group.name, StringUtils.join(group.addresses, "|") };
	}

	private Object[] toArgs(GroupRecord group) {
		return DbUtils.toArrayWithSuffix(group.id, toValues(group));
	}

}
