/*
 * Builds a MessageInfo from a cursor row laid out as MessageInfo.COLUMNS, turning the three flag
 * columns into a flag set.
 */
package com.elmelia.sync;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class MessageInfoReader implements RowReader<MessageInfo> {
	@Override
	public MessageInfo read(Cursor cursor) {
		return readMessageInfo(cursor);
	}

	public MessageInfo readMessageInfo(Cursor c) {
		CursorReader r = new CursorReader(c);
		MessageInfo m = new MessageInfo();
		// Seven reads are taken in order, one per COLUMNS entry; the second one, the rawUid
		// column, fills uid.
		m.dbRowId = r.readInt();
		m.uid = r.readString();
		boolean flagged = r.readBoolean(false);
		boolean seen = r.readBoolean(false);
		boolean answered = r.readBoolean(false);
		m.flags = FlagUtils.toFlagSet(flagged, seen, answered);
		m.deletedOnPhone = r.readBoolean(m.deletedOnPhone);
		m.deletePending = r.readBoolean(m.deletePending);
		return m;
	}
}
