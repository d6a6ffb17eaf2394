/*
 * Adapts EntityDao to RowReader: each cursor row goes to the owner's readRow, which wraps it in a
 * CursorReader and calls the subclass's readEntity.
 */
package com.jalnetor.database.dao;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class CursorEntityReader implements RowReader {
	final EntityDao owner;

	CursorEntityReader(EntityDao owner) {
		this.owner = owner;
	}

	@Override
	public Object read(Cursor c) {
		return readEntity(c);
	}

	public Entity readEntity(Cursor c) {
		return owner.readRow(c);
	}
}
