package com.elmelia.database.schema;

import com.elmelia.database.columns.SignModeColumns;

/**
 * The columns of the crypto preferences table (email, mode, signers): those of SignModeColumns.
 */
public interface TableSchema extends SignModeColumns {
	String[] COLUMN_NAMES = COLUMNS;
}
