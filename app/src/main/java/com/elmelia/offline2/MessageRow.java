/*
 * Light row of a message's id, raw uid and three flags, with a cursor reader and a mapper to the
 * raw uid.
 */
package com.elmelia.offline2;

import android.database.Cursor;

import com.elmelia.Mapper;
import com.elmelia.database.ColumnReader;
import com.elmelia.database.readers.CursorReader;

public class MessageRow {
    public int id;
    public String rawUid;
    public boolean seen;
    public boolean flagged;
    public boolean answered;

    /**
     * Queries must alias the message table as m and keep this column order, because READER reads
     * by position: id, rawUid, seen, flagged, answered.
     */
    public static final String COLUMNS = "m.id, m.rawUid, m.seen, m.flagged, m.answered";

    public static final Mapper<MessageRow, String> UID_MAPPER = new Mapper<MessageRow, String>() {
        @Override
        public String get(MessageRow _row) {
            return rawUidOf(_row);
        }

        public String rawUidOf(MessageRow _row) {
            return _row.rawUid;
        }
    };

    public static final CursorReader<MessageRow> READER = new CursorReader<MessageRow>() {
        @Override
        public MessageRow read(Cursor _cursor) {
            return readRow(_cursor);
        }

        public MessageRow readRow(Cursor _cursor) {
            ColumnReader r = new ColumnReader(_cursor);
            MessageRow row = new MessageRow();
            row.id = r.readInt();
            row.rawUid = r.readString();
            // Each boolean read passes the new row's current field value, false, as its second
            // argument.
            row.seen = r.readBooleanOr(row.seen);
            row.flagged = r.readBooleanOr(row.flagged);
            row.answered = r.readBooleanOr(row.answered);
            return row;
        }
    };
}
