/*
 * Reads a row through the owner's readModel, so the selected columns must come in readModel's
 * order. findAllSummaries uses it with a.*, relying on the table's own column order.
 */
package com.elmelia.partial;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;
import com.elmelia.models.Attachment2;

class AttachmentSummaryReader implements RowReader {
    final PartialAttachmentDao owner;

    AttachmentSummaryReader(PartialAttachmentDao owner) {
        this.owner = owner;
    }

    @Override
    public Object read(Cursor c) {
        return readAttachmentRecord(c);
    }

    public Attachment2 readAttachmentRecord(Cursor c) {
        CursorReader reader = new CursorReader(c);
        return owner.readModel(reader);
    }
}
