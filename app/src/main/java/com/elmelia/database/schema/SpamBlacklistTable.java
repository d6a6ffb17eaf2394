package com.elmelia.database.schema;

import com.elmelia.database.columns.AddressColumns;

/**
 * The columns of the SpamBlacklist table: those of AddressColumns.
 */
public interface SpamBlacklistTable extends AddressColumns {
}
