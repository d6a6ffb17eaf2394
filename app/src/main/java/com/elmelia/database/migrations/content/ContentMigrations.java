/*
 * Supplies the package in which MigrationRunner looks up this database's MigrationTo<N> classes.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.migrations.MigrationRunner;

public class ContentMigrations extends MigrationRunner {
}
