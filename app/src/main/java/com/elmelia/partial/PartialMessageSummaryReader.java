/*
 * Reads the four columns that findPreviewCandidates selects (id, uid, plain and html content ids)
 * into a MessageData. Its other fields keep whatever the MessageData constructor gives them.
 */
package com.elmelia.partial;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class PartialMessageSummaryReader implements RowReader {
    final PartialMessageDao owner;

    PartialMessageSummaryReader(PartialMessageDao owner) {
        this.owner = owner;
    }

    @Override
    public Object read(Cursor c) {
        return readSummary(c);
    }

    public MessageData readSummary(Cursor c) {
        CursorReader reader = new CursorReader(c);
        MessageData m = new MessageData();

        m.id = reader.readInt();
        m.uid = reader.readString();
        m.text.contentId = reader.readString();
        m.html.contentId = reader.readString();

        return m;
    }
}
