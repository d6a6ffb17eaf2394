/*
 * Row reader for message lists. For each row it builds a composite key from the raw uid and the
 * row id, registers a CachedMessage with that row's flags under the key in the tracking cache, and
 * returns the key.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.ItemKey;
import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;
import com.elmelia.filter.CountQuery;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.TrackingOperations;

class MessageReader implements RowReader {
    final OfflineMessageStore owner;
    private final int accountId;
    private final CountQuery options;

    MessageReader(OfflineMessageStore offlineMessageStore, int accountId, CountQuery options) {
        this.owner = offlineMessageStore;
        this.accountId = accountId;
        this.options = options;
    }

    @Override
    public Object read(Cursor cursor) {
        return readMessage(cursor);
    }

    public String readMessage(Cursor cursor) {
        CursorReader reader = new CursorReader(cursor);
        // Columns are read in this order: uid, id, seen, flagged, answered, then one more flag.
        // Each flag read defaults to false.
        String uid = reader.readString();
        int id = reader.readInt();
        boolean seen = reader.readBoolean(false);
        boolean flagged = reader.readBoolean(false);
        boolean answered = reader.readBoolean(false);
        // the last flag column is read but not used
        reader.readBoolean(false);
        String key = ItemKey.join(uid, id + "");
        CachedMessage data = new CachedMessage(key, accountId, seen, flagged, answered, options);
        TrackingOperations.setTracking(key, data);
        return key;
    }
}
