package com.elmelia.database.rows;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.QueryBuilder;

import java.util.List;

/**
 * A SaneBox folder of an account, under the login whose id is loginId.
 */
public class SaneBoxMailboxRow extends ActiveRecord {
	public String email;
	public int loginId;
	public String feature;
	public String name;
	public String path;
	public String description;
	public boolean enabled;
	public boolean canMoveTo = true;
	public boolean bookmarked;

	public static List<SaneBoxMailboxRow> selectAll() {
		return OrmHelper.query(DatabaseLocator.getMainDatabase(), SaneBoxMailboxRow.class);
	}

	public static void delete(QueryBuilder where) {
		OrmHelper.deleteRecord(DatabaseLocator.getMainDatabase(), SaneBoxMailboxRow.class, where);
	}

	public static void deleteAll() {
		delete(new QueryBuilder());
	}

	/**
	 * Each row is written as a new row and takes its new id.
	 */
	public static void insertAll(List<SaneBoxMailboxRow> rows) {
		for (SaneBoxMailboxRow row : rows) {
			row.id = -1;
		}
		OrmHelper.saveAll(DatabaseLocator.getMainDatabase(), rows);
	}
}
