package com.elmelia.storage;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

/**
 * Adapts SortModeDao.readSortMode to the RowReader interface used by query.
 */
class SortModeRowReader implements RowReader<SortMode> {

	final SortModeDao dao;

	SortModeRowReader(SortModeDao dao) {
		this.dao = dao;
	}

	@Override
	public SortMode read(Cursor c) {
		return readSortMode(c);
	}

	public SortMode readSortMode(Cursor c) {
		return dao.readSortMode(c);
	}
}
