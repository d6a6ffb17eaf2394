/*
 * Adapts FilterDao to the RowReader interface: read passes each cursor row to the DAO's
 * package-private readFilter.
 */
package com.elmelia.storage;

import com.elmelia.filter.SearchCriteria;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class FilterRowReader implements RowReader<SearchCriteria> {

	final FilterDao dao;

	FilterRowReader(FilterDao dao) {
		this.dao = dao;
	}

	@Override
	public SearchCriteria read(Cursor c) {
		return readFilter(c);
	}

	public SearchCriteria readFilter(Cursor c) {
		return dao.readFilter(c);
	}
}
