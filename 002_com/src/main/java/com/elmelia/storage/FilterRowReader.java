package com.elmelia.storage;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

/**
 * Adapts FilterDao.readFilter to the RowReader interface used by query.
 */
class FilterRowReader implements RowReader<FilterDefaults> {

	final FilterDao dao;

	FilterRowReader(FilterDao dao) {
		this.dao = dao;
	}

	@Override
	public FilterDefaults read(Cursor c) {
		return readFilter(c);
	}

	public FilterDefaults readFilter(Cursor c) {
		return dao.readFilter(c);
	}
}
