/*
 * Reads a MessageHeader from a row laid out as in MessageHeader.PROJECTION: id, rawUid, then the
 * seen, flagged and answered flags. Each flag read passes the field's initial value, false, as its
 * default.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class MessageHeaderReader implements RowReader {
    @Override
    public Object read(Cursor cursor) {
        return readHeader(cursor);
    }

    public MessageHeader readHeader(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        MessageHeader a = new MessageHeader();
        a.id = r.readInt();
        a.rawUid = r.readString();
        a.seen = r.readBoolean(a.seen);
        a.flagged = r.readBoolean(a.flagged);
        a.answered = r.readBoolean(a.answered);
        return a;
    }
}
