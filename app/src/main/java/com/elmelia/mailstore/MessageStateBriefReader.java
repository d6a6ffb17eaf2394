/*
 * Reads a MessageState from LIGHT_PROJECTION columns: id, threadId, seen, flagged. The answered,
 * deletedOnPhone and deletePending fields are never read and keep their initial false.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class MessageStateBriefReader implements RowReader {
    @Override
    public Object read(Cursor cursor) {
        return readStateBrief(cursor);
    }

    public MessageState readStateBrief(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        MessageState s = new MessageState();
        s.id = r.readInt();
        s.threadId = r.readInt();
        s.seen = r.readBoolean(s.seen);
        s.flagged = r.readBoolean(s.flagged);
        return s;
    }
}
