/*
 * Category record stored through OrmHelper in the database AppHelper supplies, holding a display
 * name, an ordering value, a well-known category number and a visibility flag.
 */
package com.jalnetor.smartinbox;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.orm.OrmHelper;
import com.jalnetor.reflect.FieldLabel;
import com.elmelia.PauseListener;
import com.elmelia.database.Database;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class CategoryRow extends ActiveRecord {

	@FieldLabel(label = "name")
	public String name;
	@FieldLabel(label = "ordering")
	public long ordering;

	public int wellKnownCategory;

	/**
	 * New rows start visible.
	 */
	public boolean isVisible = true;

	@Override
	public void save() {
		// Saving one row goes through insertAll rather than insert, so it also fires the
		// PauseListener event.
		CategoryRow.insertAll(CommonHelpers.listOf(this));
	}

	public static Database getDatabase() {
		return AppHelper.getDatabase();
	}

	public static void delete(CategoryRow row) {
		OrmHelper.delete(getDatabase(), row);
	}

	public static void insertAll(List<CategoryRow> rows) {
		OrmHelper.saveAll(getDatabase(), rows);
		// The PauseListener event fires only after the whole batch has been saved.
		CommonHelpers.getService(PauseListener.class).onEvent();
	}

	public static List<CategoryRow> queryAll() {
		return OrmHelper.query(getDatabase(), CategoryRow.class);
	}

	public static void insert(CategoryRow row) {
		OrmHelper.save(getDatabase(), row);
	}

	public static void deleteAll(List<CategoryRow> rows) {
		OrmHelper.deleteAll(getDatabase(), rows);
	}

}
