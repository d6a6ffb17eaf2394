/*
 * Stores groups in the addressGroups table of the main database. Each group is one row holding its
 * name and its emails packed into a single pipe-separated column. Reads map cursor rows to
 * GroupRecord by column position. save chooses insert or update depending on whether the id is
 * still -1.
 */
package com.elmelia.activity.addressbook;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.DatabaseTable;

import java.util.ArrayList;

public class GroupDao {
	private static final DatabaseTable GROUPS_TABLE = new DatabaseTable("addressGroups", "name, emails");

	private Database database;

	@Inject
	public GroupDao(DatabaseAccess databaseAccess) {
		database = databaseAccess.getMainDatabase();
	}

	/**
	 * The caller owns the cursor and must close it; this method only advances it to the end.
	 */
	private ArrayList<GroupRecord> readAll(Cursor c) {
		ArrayList<GroupRecord> list = new ArrayList<GroupRecord>();

		while (c.moveToNext()) {
			GroupRecord x = readRow(c);
			list.add(x);
		}

		return list;
	}

	private GroupRecord readRow(Cursor row) {
		GroupRecord it = new GroupRecord();

		// Columns are read by position: id, then name, then emails.
		int columnIndex = 0;
		it.id = row.getInt(columnIndex++);
		it.name = row.getString(columnIndex++);
		String csv = row.getString(columnIndex++);
		it.emails = (csv == null || csv.length() == 0) ? new String[0] : csv.split("\\|");

		return it;
	}

	private String[] toArgs(GroupRecord it) {
		return new String[]{it.name, StringUtils.join(it.emails, "|")};
	}

	private Object[] toValues(GroupRecord it) {
		String[] args = toArgs(it);
		return DbUtils.toArrayWithSuffix(it.id, args);
	}

	public GroupRecord findByName(String name) {
		GroupRecord it = null;

		if (name != null) {
			// Only the first matching row is returned; a null name skips the query and yields
			// null.
			String[] args = new String[] {name};

			Cursor c = database.query(GROUPS_TABLE.select("WHERE name = ?"), args);
			try {
				if (c.moveToNext()) {
					it = readRow(c);
				}
			} finally {
				c.close();
			}
		}

		return it;
	}

	public ArrayList<GroupRecord> getAll() {
		Cursor c = database.query(GROUPS_TABLE.selectAll(), new String[]{});
		try {
			return readAll(c);
		} finally {
			c.close();
		}
	}

	public void save(GroupRecord x) {
		database.beginTransaction();
		try {
			if (x.id != -1) {
				database.execute(GROUPS_TABLE.update(), toValues(x));
			} else {
				database.execute(GROUPS_TABLE.insert(), (Object[]) toArgs(x));
				// Read inside the same transaction so the id belongs to the row just inserted,
				// then copied back into the record.
				x.id = DbUtils.queryInt(database, "SELECT last_insert_rowid() AS id");
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void deleteByName(String name) {
		Object[] args = {name};
		database.execute(GROUPS_TABLE.delete("WHERE name = ?"), args);
    }
}
