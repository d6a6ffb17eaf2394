/*
 * Message flag row plus two cursor readers that fill it from a query selecting either
 * SHORT_COLUMNS or FULL_COLUMNS. Each reader takes values through a CursorReader that is given no
 * column names, so the select list and the read order must match exactly.
 */
package com.elmelia.offline2;

import android.database.Cursor;

import com.elmelia.database.readers.CursorReader;

public class MessageRow2 {
	public int id;
	public int threadId;
	public boolean seen;
	public boolean flagged;
	public boolean answered;
	public boolean deletedOnPhone;
	public boolean deletePending;

	/**
	 * The m. prefix requires a query that aliases the message table as m.
	 */
	public static final String SHORT_COLUMNS = "m.id, m.threadId, m.seen, m.flagged";
	public static final String FULL_COLUMNS = "m.id, m.threadId, m.seen, m.flagged, m.answered, m.deletedOnPhone, m.deletePending";

	public static final CursorReader<MessageRow2> READER = new CursorReader<MessageRow2>() {
		@Override
		public MessageRow2 read(Cursor cursor) {
			return readRow(cursor);
		}

		public MessageRow2 readRow(Cursor cursor) {
			com.elmelia.database.CursorReader r = new com.elmelia.database.CursorReader(cursor);

			MessageRow2 row = new MessageRow2();
			row.id = r.readInt();
			row.threadId = r.readInt();
			// Each boolean read passes the field's current value as its alternative, and on a
			// freshly built row that value is false.
			row.seen = r.readBooleanOr(row.seen);
			row.flagged = r.readBooleanOr(row.flagged);
			row.answered = r.readBooleanOr(row.answered);
			row.deletedOnPhone = r.readBooleanOr(row.deletedOnPhone);
			row.deletePending = r.readBooleanOr(row.deletePending);

			return row;
		}
	};

	/**
	 * Reads only the first four columns, matching SHORT_COLUMNS; answered, deletedOnPhone and
	 * deletePending stay false on rows it returns.
	 */
	public static final CursorReader<MessageRow2> SHORT_READER = new CursorReader<MessageRow2>() {
		@Override
		public MessageRow2 read(Cursor cursor) {
			return readRow(cursor);
		}

		public MessageRow2 readRow(Cursor cursor) {
			com.elmelia.database.CursorReader r = new com.elmelia.database.CursorReader(cursor);

			MessageRow2 row = new MessageRow2();
			row.id = r.readInt();
			row.threadId = r.readInt();
			row.seen = r.readBooleanOr(row.seen);
			row.flagged = r.readBooleanOr(row.flagged);

			return row;
		}
	};
}
