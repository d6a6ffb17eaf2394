package com.jalnetor.fast.prototype.nav.customization;

import com.jalnetor.orm.OrmHelper;
import com.jalnetor.reflect.FieldLabel;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.rows.ActiveRecord;

import java.util.List;

public class ReplyRow extends ActiveRecord {
	public String email;

	@FieldLabel(label = "ordering")
	public long ordering;

	public String typedString;

	/**
	 * Every static save, load and delete here goes through this method, so all rows share the
	 * main database, where the other ReplyRow keeps them too.
	 */
	public static Database getDatabase() {
		return DatabaseLocator.getMainDatabase();
	}

	public static void saveRow(ReplyRow row) {
		OrmHelper.save(getDatabase(), row);
	}

	public static void saveRows(List<ReplyRow> rows) {
		OrmHelper.saveAll(getDatabase(), rows);
	}


	public static List<ReplyRow> loadRows() {
		return OrmHelper.queryAll(getDatabase(), ReplyRow.class);
	}

	public static void deleteRows(List<ReplyRow> rows) {
		OrmHelper.deleteAll(getDatabase(), rows);
	}

	/**
	 * Same as saveRow(this), so it writes to that database too.
	 */
	public void save() {
		saveRow(this);
	}
}
