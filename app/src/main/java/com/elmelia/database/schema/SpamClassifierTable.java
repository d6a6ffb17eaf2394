package com.elmelia.database.schema;

import com.elmelia.database.columns.SpamWordColumns;

/**
 * The columns of the SpamClassifier table: those of SpamWordColumns.
 */
public interface SpamClassifierTable extends SpamWordColumns {
}
