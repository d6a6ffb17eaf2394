/*
 * Process-wide in-memory list of CategoryRow, loaded from the database once when the instance is
 * built. add, remove and setVisible change both that list and the stored rows while holding the
 * instance's lock, and the readers take the same lock.
 */
package com.jalnetor.smartinbox;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.reflect.query.FieldQueries;
import com.elmelia.Extractors;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class CategoryRowCache {
	private static CategoryRowCache instance;

	private List<CategoryRow> rows;

	public static CategoryRowCache getInstance() {
		if (instance == null) {
			synchronized (CategoryRowCache.class) {
				if (instance == null) {
					instance = new CategoryRowCache();
				}
			}
		}

		return instance;
	}

	public CategoryRowCache() {
		loadRows();
	}

	private void loadRows() {
		List<CategoryRow> rows = CategoryRow.queryAll();
		synchronized (this) {
			this.rows = rows;
		}
	}

	private long nextOrdering() {
		CategoryRow row = AppHelper.findByProperty(rows, "ordering");
		return row == null ? 0 : row.ordering;
	}

	public synchronized void add(CategoryRow row) {
		// Only rows whose id is -1 are accepted; any other id throws UnexpectedException.
		if (row.id != -1)
			throw new UnexpectedException();

		// The new row goes one past the ordering of the row findByProperty returns, or gets 1 when
		// that is null; e.g. a found ordering of 4 gives 5. The ordering is set before save so
		// that it is stored.
		row.ordering = nextOrdering() + 1;
		row.save();
		rows.add(row);
	}

	public synchronized void setVisible(Integer categoryId, boolean visible) {
		List<CategoryRow> items = FieldQueries.filter(rows, "id", categoryId);

		for (CategoryRow item : items)
			item.isVisible = visible;

		CategoryRow.insertAll(items);
	}

	public List<CategoryRow> getRows() {
		synchronized (this) {
			return CommonHelpers.copyToList(rows);
		}
	}

	public synchronized void remove(CategoryRow object) {
		rows.remove(object);
		CategoryRow.delete(object);
	}

	public synchronized List<CategoryRow> getVisibleRows() {
		return CommonHelpers.filterToList(rows, Extractors.categoryVisible);
	}
}
