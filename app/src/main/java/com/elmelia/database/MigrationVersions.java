/*
 * Target schema version passed to each MigrationRunner.migrate call.
 */
package com.elmelia.database;

public class MigrationVersions {
    public static final int LATEST_VERSION = 127;
}
