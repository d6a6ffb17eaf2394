/*
 * Column set for provider settings, taking every column from AccountColumns unchanged.
 */
package com.elmelia.models;

import com.elmelia.database.columns.AccountColumns;

interface ProviderSettingsColumns extends AccountColumns {
}
