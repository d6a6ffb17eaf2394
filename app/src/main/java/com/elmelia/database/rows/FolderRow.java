package com.elmelia.database.rows;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.QueryBuilder;

import java.util.List;

/**
 * A folder of an account as the folder list shows it: its path and name, its server uid and its
 * parent's, the path it sorts by with the hierarchy separator, and whether and in which order it
 * is bookmarked.
 */
public class FolderRow extends ActiveRecord {
	public String email;
	public String path;
	public String name;
	public String uid;
	public String parentUid;
	public String sortingPath;
	public String separator;
	public boolean bookmarked;
	public long ordering;

	public static List<FolderRow> selectByEmail(String email) {
		return OrmHelper.query(DatabaseLocator.getMainDatabase(), FolderRow.class, new QueryBuilder().whereEquals("email", email));
	}

	public static void deleteByEmail(String email) {
		OrmHelper.deleteRecord(DatabaseLocator.getMainDatabase(), FolderRow.class, new QueryBuilder().whereEquals("email", email));
	}

	public static void saveAll(List<FolderRow> rows) {
		OrmHelper.saveAll(DatabaseLocator.getMainDatabase(), rows);
	}

	public static void deleteAll(List<FolderRow> rows) {
		OrmHelper.deleteAll(DatabaseLocator.getMainDatabase(), rows);
	}

	/**
	 * The highest ordering among the rows, 0 for none.
	 */
	public static long maxOrdering(List<FolderRow> rows) {
		long max = 0;
		for (FolderRow row : rows) {
			max = Math.max(max, row.ordering);
		}
		return max;
	}
}
