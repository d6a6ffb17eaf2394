/*
 * Maps a cursor row to a KeyedCount, reading its value, key and count from consecutive columns.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class KeyedCountReader implements RowReader {

    final OfflineMessageStore store;

    KeyedCountReader(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public Object read(Cursor cursor) {
        return readKeyedCount(cursor);
    }

   public  KeyedCount readKeyedCount(Cursor cursor) {

        CursorReader r = new CursorReader(cursor);

        KeyedCount record = new KeyedCount();
        // Value is read before key, so the selected columns must come in that order and not key
        // first.
        record.value = r.readString();
        record.key = r.readString();
        record.count = r.readIntOrDefault(record.count);

        return record;
    }

}
