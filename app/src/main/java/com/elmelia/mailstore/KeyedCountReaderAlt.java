/*
 * Maps a cursor row to a KeyedCount, reading value, key and count from consecutive columns, the
 * same mapping as KeyedCountReader.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class KeyedCountReaderAlt implements RowReader {

    final OfflineMessageStore store;

    KeyedCountReaderAlt(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public Object read(Cursor cursor) {
        return readKeyedCountAlt(cursor);
    }

   public  KeyedCount readKeyedCountAlt(Cursor cursor) {

        CursorReader r = new CursorReader(cursor);

        KeyedCount record = new KeyedCount();
        // Value comes before key, so queries using this reader must select them in that order.
        record.value = r.readString();
        record.key = r.readString();
        record.count = r.readIntOrDefault(record.count);

        return record;
    }

}
