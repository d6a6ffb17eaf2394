/*
 * Reads all seven columns of MessageState.FULL_PROJECTION in order. Each flag read passes the
 * field's initial value, false, as its default. Adding a column to the projection needs a matching
 * read here in the same position.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class MessageStateReader implements RowReader {
    @Override
    public Object read(Cursor cursor) {
        return readState(cursor);
    }

    public MessageState readState(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        MessageState s = new MessageState();
        s.id = r.readInt();
        s.threadId = r.readInt();
        s.seen = r.readBoolean(s.seen);
        s.flagged = r.readBoolean(s.flagged);
        s.answered = r.readBoolean(s.answered);
        s.deletedOnPhone = r.readBoolean(s.deletedOnPhone);
        s.deletePending = r.readBoolean(s.deletePending);
        return s;
    }
}
