/*
 * Record linking a category id to a sender string, stored through OrmHelper in AppHelper's
 * database by static helpers for insert, batch insert, query and delete.
 */
package com.jalnetor.smartinbox;

import com.jalnetor.orm.OrmHelper;
import com.jalnetor.reflect.FieldLabel;
import com.elmelia.database.Database;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class CategoryToSenderRow extends ActiveRecord {
	@FieldLabel(label = "categoryId")
	public int categoryId;
	@FieldLabel(label = "sender")
	public String sender;

	@Override
	public void save() {
		// Unlike CategoryRow.save, this goes through single-row insert, so no PauseListener event
		// is fired.
		insert(this);
	}

	public static Database getDatabase() {
		return AppHelper.getDatabase();
	}

	public static void insert(CategoryToSenderRow row) {
		OrmHelper.save(getDatabase(), row);
	}

	public static void insertAll(List<CategoryToSenderRow> rows) {
		OrmHelper.saveAll(getDatabase(), rows);
	}

	public static List<CategoryToSenderRow> queryAll() {
		return OrmHelper.query(getDatabase(), CategoryToSenderRow.class);
	}

	public static void delete(CategoryToSenderRow row) {
		OrmHelper.delete(getDatabase(), row);
	}

	public static void deleteAll(List<CategoryToSenderRow> rows) {
		OrmHelper.deleteAll(getDatabase(), rows);
	}

}
