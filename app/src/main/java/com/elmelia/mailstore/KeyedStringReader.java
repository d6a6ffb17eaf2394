/*
 * Turns each message row into a key string and, as a side effect, records a CachedMessage for that
 * key via TrackingOperations.setTracking. The key joins "1" with the row id, and the thread id and
 * three flags fill the cached entry.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.ItemKey;
import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.TrackingOperations;

class KeyedStringReader implements RowReader {

    final OfflineMessageStore store;

    KeyedStringReader(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public Object read(Cursor cursor) {
        return readKeyedString(cursor);
    }

   public  String readKeyedString(Cursor cursor) {

        CursorReader r = new CursorReader(cursor);

        final int id = r.readInt();
        final int threadId = r.readInt();

        // Flag columns come as seen, flagged, answered, unlike the seen, answered, flagged order
        // that FieldsReader reads.
        boolean seen = r.readBoolean(false);
        boolean flagged = r.readBoolean(false);
        boolean answered = r.readBoolean(false);
        r.readBoolean(false);

        String key = ItemKey.join("1", "" + id);

        CachedMessage m = new CachedMessage(key, threadId, seen, flagged, answered);
        TrackingOperations.setTracking(key, m);

        return key;
    }

}
