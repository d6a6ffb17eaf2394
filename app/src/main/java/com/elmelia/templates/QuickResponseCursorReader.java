/*
 * Row reader for response queries that turns each cursor row into a response through the DAO's
 * fromCursor.
 */
package com.elmelia.templates;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class QuickResponseCursorReader implements RowReader {

	final QuickResponseDao dao;

	QuickResponseCursorReader(QuickResponseDao dao) {
		this.dao = dao;
	}

	@Override
	public Object read(Cursor cursor) {
		return readResponse(cursor);
	}

	public QuickResponse readResponse(Cursor cursor) {
		return dao.fromCursor(cursor);
	}
}
