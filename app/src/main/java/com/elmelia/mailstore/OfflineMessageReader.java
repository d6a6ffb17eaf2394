/*
 * Maps a cursor row from the offline message query to an OfflineMailboxMessage, reading the
 * columns strictly in order and skipping five of them. Address columns go through
 * OfflineMessageStore.parseAddresses, and the spam column goes through store.readSpamClass, which
 * is the reader's only use of the store reference.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class OfflineMessageReader implements RowReader {

    final OfflineMessageStore store;

    OfflineMessageReader(OfflineMessageStore store) {
        this.store = store;
    }

    @Override
    public Object read(Cursor cursor) {
        return readMessage(cursor);
    }

   public  OfflineMailboxMessage readMessage(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);

        OfflineMailboxMessage message = new OfflineMailboxMessage();
        message.localId = r.readInt();
        message.folderName = r.readString();
        message.id = r.readInt();
        message.from = OfflineMessageStore.parseAddresses(r);
        message.to = OfflineMessageStore.parseAddresses(r);
        message.cc = OfflineMessageStore.parseAddresses(r);
        message.subject = r.readString();
        // Thread id and count fill the existing extra object rather than a new one.
        message.extra.threadId = r.readInt();
        message.extra.count = r.readInt();
        message.seen = r.readBoolean(message.seen);
        message.flagged2 = r.readBoolean(message.flagged2);
        message.hasAttachments = r.readBoolean(message.hasAttachments);
        message.size = r.readIntOrDefault(message.size);
        message.dateCreated = r.readDate();
        // Skipped columns still advance the position, so removing a skip would shift every later
        // field onto the wrong column.
        r.skip();
        message.importance = r.readInt();
        message.spamLocal = store.readSpamClass(r);
        message.answeredFlag = r.readBoolean(message.answeredFlag);
        r.skip();
        r.skip();
        r.skip();
        r.skip();
        message.hasAttachmentFlag = r.readBoolean(message.hasAttachmentFlag);
        message.hasInline = r.readBoolean(message.hasInline);

        return message;
    }

}
