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
     * column order is uid, path, flag, id; the flag uses the field's initial value as its default
     * when read
     */
    public MessageRecord readFolderRecord(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        MessageRecord a = new MessageRecord();
        a.uid = r.readString();
        a.path = r.readString();
        a.flag = r.readBoolean(a.flag);
        a.id = r.readInt();
        return a;
    }
}
