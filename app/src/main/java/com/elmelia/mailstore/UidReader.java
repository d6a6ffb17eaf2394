/*
 * Wraps the first column of a row, read as a uid string, in a new MessageInfo. No other column is
 * read.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;
import com.elmelia.sync.MessageInfo;

class UidReader implements RowReader {

    final OfflineMessageStore store;

    UidReader(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public Object read(Cursor cursor) {

		return readUid(cursor);
    }

   public  MessageInfo readUid(Cursor cursor) {
		String uid = cursor.getString(0);

		MessageInfo mi = new MessageInfo(uid);

		return mi;
    }

}
