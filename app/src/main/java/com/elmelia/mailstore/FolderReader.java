/*
 * Row reader for folder rows that does no mapping of its own: every read goes to the owning
 * FolderDatabase's readFolder, so the column order is defined there.
 */
package com.elmelia.mailstore;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class FolderReader implements RowReader {
    final FolderDatabase owner;

    FolderReader(FolderDatabase folderDatabase) {
        this.owner = folderDatabase;
    }

    @Override
    public Object read(Cursor cursor) {
        return readFolder(cursor);
    }

    public FolderInfo readFolder(Cursor cursor) {
        return owner.readFolder(cursor);
    }
}
