package com.elmelia.database.schema;

import com.elmelia.database.columns.FileColumns;

/**
 * The columns of the recent folders table (email, path, name, Timestamp): those of FileColumns.
 */
public interface TableSchema2 extends FileColumns {
}
