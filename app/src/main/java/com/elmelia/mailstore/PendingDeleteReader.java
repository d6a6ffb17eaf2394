/*
 * Turns cursor rows into PendingDeleteRecord objects for an OfflineMessageStore: read hands each
 * row to readPendingDelete, which consumes the columns in sequence through a CursorReader.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class PendingDeleteReader implements RowReader {

    final OfflineMessageStore store;

    PendingDeleteReader(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public Object read(Cursor cursor) {
        return readPendingDelete(cursor);
    }

   /**
    * Reads f.path, m.id and m.deletedOnPhone in this order; the id is both uid and text.
    */
   public  PendingDeleteRecord readPendingDelete(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);

        PendingDeleteRecord e = new PendingDeleteRecord();
        e.path = r.readString();
        e.uid = r.readInt();
        // Example: uid 42 gives text "42", which is the string toUids later returns for that
        // record.
        e.text = "" + e.uid;
        e.deletedOnPhone = r.readBoolean(e.deletedOnPhone);
        return e;
    }
}
