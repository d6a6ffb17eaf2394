/*
 * Package-local alias for the classifier table schema, supplying the COLUMNS array that
 * SpamClassifierStorage returns.
 */
package com.elmelia.spam;

import com.elmelia.database.schema.SpamClassifierTable;

interface SpamClassifierColumns extends SpamClassifierTable {
}
