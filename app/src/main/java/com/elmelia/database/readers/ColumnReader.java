package com.elmelia.database.readers;

import com.elmelia.database.RowCursor;

/**
 * Reads one value from a row, moving the row cursor past the columns it reads, so that several
 * column readers can share one row in select order.
 */
public interface ColumnReader<T> {
	T readValue(RowCursor row);
}
