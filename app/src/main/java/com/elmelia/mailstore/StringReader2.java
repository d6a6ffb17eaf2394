/*
 * Row reader that returns the first column of a row as a String through Cursor.getString, without
 * a CursorReader. Any further columns are ignored.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class StringReader2 implements RowReader {

    final OfflineMessageStore store;

    StringReader2(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public Object read(Cursor cursor) {
        return readString(cursor);
    }

   public  String readString(Cursor cursor) {
        return cursor.getString(0);
    }

}
