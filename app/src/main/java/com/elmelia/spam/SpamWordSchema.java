package com.elmelia.spam;

import com.elmelia.database.columns.WordStatColumns;

/**
 * Column names come entirely from WordStatColumns.
 */
interface SpamWordSchema extends WordStatColumns {
}
