/*
 * Reads an IdName from a row whose first column is the integer id and whose second is the string.
 * CursorReader reads columns in turn, so the select must list them in that order.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class IdNameReader implements RowReader {
    final OfflineMessageStore owner;

    IdNameReader(OfflineMessageStore offlineMessageStore) {
        this.owner = offlineMessageStore;
    }

    @Override
    public Object read(Cursor cursor) {
        return readIdName(cursor);
    }

    public IdName readIdName(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        IdName a = new IdName();
        a.id = r.readInt();
        a.name = r.readString();
        return a;
    }
}
