/*
 * Row reader that hands each cursor row to PartialAttachmentDao.readRow. The DAO shares one
 * instance across its queries that select COLUMNS.columns().
 */
package com.elmelia.partial;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;
import com.elmelia.models.Attachment2;

class AttachmentRowReader implements RowReader {
    final PartialAttachmentDao owner;

    AttachmentRowReader(PartialAttachmentDao owner) {
        this.owner = owner;
    }

    @Override
    public Object read(Cursor c) {
        return readAttachment(c);
    }

    public Attachment2 readAttachment(Cursor c) {
        return owner.readRow(c);
    }
}
