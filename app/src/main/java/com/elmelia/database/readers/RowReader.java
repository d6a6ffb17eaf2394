package com.elmelia.database.readers;

/**
 * The name most of the code gives a CursorReader: maps the cursor's current row to a value.
 */
public interface RowReader<T> extends CursorReader<T> {
}
