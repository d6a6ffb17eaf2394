package com.elmelia.database.rows;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.DatabaseLocator;

import java.util.List;

/**
 * An address the user typed as a recipient, with the text typed and its place in the order of
 * use.
 */
public class ReplyRow extends ActiveRecord {
	public String email;
	public long ordering;
	public String typedString;

	public static List<ReplyRow> selectAll() {
		return OrmHelper.query(DatabaseLocator.getMainDatabase(), ReplyRow.class);
	}

	public static void save(List<ReplyRow> rows) {
		OrmHelper.saveAll(DatabaseLocator.getMainDatabase(), rows);
	}

	public static void delete(List<ReplyRow> rows) {
		OrmHelper.deleteAll(DatabaseLocator.getMainDatabase(), rows);
	}
}
