/*
 * Supplies the package in which MigrationRunner looks up the index database's MigrationTo<N>
 * classes.
 */
package com.elmelia.database.migrations.index;

import com.elmelia.database.migrations.MigrationRunner;

public class IndexMigrations extends MigrationRunner {
}
