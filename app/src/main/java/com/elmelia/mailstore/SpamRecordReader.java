/*
 * Reads a SpamRecord from a row with id then name. The spam verdict is not read here and stays
 * null until something sets it.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class SpamRecordReader implements RowReader {
    final OfflineMessageStore owner;

    SpamRecordReader(OfflineMessageStore offlineMessageStore) {
        this.owner = offlineMessageStore;
    }

    @Override
    public Object read(Cursor cursor) {
        return readSpamRecord(cursor);
    }

    public SpamRecord readSpamRecord(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        SpamRecord a = new SpamRecord();
        a.id = r.readInt();
        a.name = r.readString();
        return a;
    }
}
