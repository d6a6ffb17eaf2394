/*
 * Package-local alias for the blacklist table schema, supplying the COLUMNS array that
 * SpamBlacklistStorage returns.
 */
package com.elmelia.spam;

import com.elmelia.database.schema.SpamBlacklistTable;

interface SpamBlacklistColumns extends SpamBlacklistTable {
}
