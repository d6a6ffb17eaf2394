/*
 * Adapts SortModeDao to the RowReader interface by passing each cursor row to the DAO's
 * package-private readSortMode.
 */
package com.elmelia.storage;

import com.elmelia.filter.SortOptions;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class SortModeRowReader implements RowReader<SortOptions> {

	final SortModeDao dao;

	SortModeRowReader(SortModeDao dao) {
		this.dao = dao;
	}

	@Override
	public SortOptions read(Cursor c) {
		return readSortMode(c);
	}

	public SortOptions readSortMode(Cursor c) {
		return dao.readSortMode(c);
	}
}
