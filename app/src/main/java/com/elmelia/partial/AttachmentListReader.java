/*
 * Turns a joined row into an Attachment2: the first column is read as an int, and the remaining
 * columns go through the owner's readModel.
 */
package com.elmelia.partial;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;
import com.elmelia.models.Attachment2;

class AttachmentListReader implements RowReader {
    final PartialAttachmentDao owner;

    AttachmentListReader(PartialAttachmentDao owner) {
        this.owner = owner;
    }

    @Override
    public Object read(Cursor c) {
        return readAttachmentWithFolder(c);
    }

    public Attachment2 readAttachmentWithFolder(Cursor c) {
        CursorReader reader = new CursorReader(c);
        int folderId = reader.readInt();
        Attachment2 a = owner.readModel(reader);
        // Replaces the index value that readModel set from its own column.
        a.index = folderId;
        return a;
    }
}
