package com.elmelia.database.dao;

import com.elmelia.database.tables.SignatureTable;

/**
 * The name the app's helpers give SignatureTable.
 */
public class AppDatabase extends SignatureTable {
}
