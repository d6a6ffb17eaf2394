/*
 * Maps a cursor row to a NamedCount, taking a name string from the first column and an integer
 * count from the second.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class PairReader implements RowReader {

    final OfflineMessageStore store;

    PairReader(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public Object read(Cursor cursor) {
        return readPair(cursor);
    }

   public  NamedCount readPair(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);

        NamedCount namedCount = new NamedCount();
        namedCount.name = r.readString();
        // Uses readInt, not the readIntOrDefault that the keyed-count readers call.
        namedCount.count = r.readInt();

        return namedCount;
    }

}
