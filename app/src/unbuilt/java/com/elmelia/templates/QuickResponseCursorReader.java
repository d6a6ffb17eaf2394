/*
 * RowReader that hands each cursor row to its QuickResponseDao to decode into a QuickResponse.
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
	public Object read(Cursor c) {
		return readRow(c);
	}

	public QuickResponse readRow(Cursor c) {
		return dao.readRow(c);
	}
}
