/*
 * Reads a UidRecord from three string columns: uid, path, name. CursorReader reads each column in
 * turn, so the select feeding it must list them in that order.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class UidRecordReader implements RowReader {
    final OfflineMessageStore owner;

    UidRecordReader(OfflineMessageStore offlineMessageStore) {
        this.owner = offlineMessageStore;
    }

    @Override
    public Object read(Cursor cursor) {
        return readUidRecord(cursor);
    }

    public UidRecord readUidRecord(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        UidRecord a = new UidRecord();
        a.uid = r.readString();
        a.path = r.readString();
        a.name = r.readString();
        return a;
    }
}
