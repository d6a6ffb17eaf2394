/*
 * Reads a two-column row, an int then a string, into an IdName. findRefsByEmail selects a.id and
 * a.attachmentId for it, and updateAttachmentIds writes such pairs back.
 */
package com.elmelia.partial;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;
import com.elmelia.mailstore.IdName;

class AttachmentRefReader implements RowReader {
    final PartialAttachmentDao owner;

    AttachmentRefReader(PartialAttachmentDao owner) {
        this.owner = owner;
    }

    @Override
    public Object read(Cursor c) {
        return readRef(c);
    }

    public IdName readRef(Cursor c) {
        CursorReader reader = new CursorReader(c);

        IdName a = new IdName();
        a.id = reader.readInt();
        a.name = reader.readString();
        return a;
    }
}
