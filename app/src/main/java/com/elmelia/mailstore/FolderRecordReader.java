package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class FolderRecordReader implements RowReader<MessageRecord> {
    final OfflineMessageStore owner;

    FolderRecordReader(OfflineMessageStore offlineMessageStore) {
        this.owner = offlineMessageStore;
    }

    @Override
    public MessageRecord read(Cursor cursor) {
        return readFolderRecord(cursor);
    }

    /**
     * column order is key, value, enabled, count; the flag uses the field's initial value as its default
     * when read
     */
    public MessageRecord readFolderRecord(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        MessageRecord a = new MessageRecord();
        a.key = r.readString();
        a.value = r.readString();
        a.enabled = r.readBoolean(a.enabled);
        a.count = r.readInt();
        return a;
    }
}
