/*
 * Empty interface; CryptoPreferencesTable reads COLUMN_NAMES through it, inherited from
 * TableSchema.
 */
package com.elmelia.database.cryptoprefs;

import com.elmelia.database.schema.TableSchema;

interface CryptoPreferencesColumns extends TableSchema {
}
