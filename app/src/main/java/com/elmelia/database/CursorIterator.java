/*
 * Adapts a Cursor to an Iterator by reading one row ahead: the constructor and each next() move
 * the cursor, and hasNext() only reports that stored result.
 */
package com.elmelia.database;

import android.database.Cursor;

import com.elmelia.database.readers.CursorReader;

import java.util.Iterator;

public class CursorIterator<T> implements Iterator<T> {
    private Cursor cursor;
    private CursorReader<T> reader;
    private boolean hasRow;

    public CursorIterator(Cursor cursor, CursorReader<T> reader) {
        this.cursor = cursor;
        this.reader = reader;
        // The first move happens here, so an empty cursor gives hasNext() false at once.
        hasRow = this.cursor.moveToNext();
    }

    public void close() {
        cursor.close();
    }

    @Override
    public boolean hasNext() {
        return hasRow;
    }

    @Override
    public T next() {
        // The current row is read before the cursor moves on.
        T t = reader.read(cursor);
        hasRow = cursor.moveToNext();
        return t;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove");
    }
}
