/*
 * Maps one cursor row to a MessageRef, reading in column order a message id, an integer uid and
 * six boolean flags.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class FieldsReader implements RowReader {

    final OfflineMessageStore store;

    FieldsReader(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public Object read(Cursor cursor) {
        return readFields(cursor);
    }

   public  MessageRef readFields(Cursor cursor) {

        // Values are pulled in sequence, so the query behind this reader must select the columns
        // in exactly this order.
        CursorReader r = new CursorReader(cursor);

        MessageRef e = new MessageRef();

        e.messageId = r.readString();
        e.uid = r.readInt();
        e.seen = r.readBoolean(e.seen);
        e.answered = r.readBoolean(e.answered);
        e.flagged = r.readBoolean(e.flagged);
        e.deletedOnPhone = r.readBoolean(e.deletedOnPhone);
        e.deletePending = r.readBoolean(e.deletePending);
        e.hiddenInTrash = r.readBoolean(e.hiddenInTrash);

        return e;
    }

}
