/*
 * Column set for the blacklist table, taken unchanged from AddressColumns, including the COLUMNS
 * that SpamBlacklistDao returns.
 */
package com.elmelia.spam;

import com.elmelia.database.columns.AddressColumns;

interface SpamBlacklistColumns extends AddressColumns {
}
