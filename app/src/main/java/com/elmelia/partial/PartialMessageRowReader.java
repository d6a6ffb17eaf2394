/*
 * Reads a message row by position in this order: id, date, uid, accountId, plain content id and
 * charset, html content id and charset, the flagged and seen booleans, and size.
 */
package com.elmelia.partial;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class PartialMessageRowReader implements RowReader {
    final PartialMessageDao owner;

    PartialMessageRowReader(PartialMessageDao owner) {
        this.owner = owner;
    }

    @Override
    public Object read(Cursor c) {
        return readMessage(c);
    }

    public MessageData readMessage(Cursor c) {
        CursorReader reader = new CursorReader(c);
        MessageData m = new MessageData();

        m.id = reader.readInt();
        m.date = reader.readDate();
        m.uid = reader.readString();
        m.accountId = reader.readString();
        m.text.contentId = reader.readString();
        m.text.charset = reader.readString();
        m.html.contentId = reader.readString();
        m.html.charset = reader.readString();
        // readBoolean gets the new object's current value as its fallback.
        m.isFlagged = reader.readBoolean(m.isFlagged);
        m.isSeen = reader.readBoolean(m.isSeen);
        m.size = reader.readInt();

        return m;
    }
}
