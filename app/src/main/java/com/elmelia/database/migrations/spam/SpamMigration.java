package com.elmelia.database.migrations.spam;

import com.elmelia.database.migrations.MigrationRunner;

/**
 * The runner resolves MigrationTo<N> classes from this package, for the spam database.
 */
public class SpamMigration extends MigrationRunner {
}
