/*
 * Maps a cursor row to a NamedPair, taking the name from the first column and the value from the
 * second. Any later columns are left unread.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class TwoStringReader implements RowReader {

    final OfflineMessageStore store;

    TwoStringReader(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public Object read(Cursor cursor) {
        return readTwoStrings(cursor);
    }

   public  NamedPair readTwoStrings(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);

        NamedPair pair = new NamedPair();
        pair.name = r.readString();
        pair.value = r.readString();

        return pair;
    }

}
