/*
 * Column read from the version table to get the schema version.
 */
package com.elmelia.database;

public interface VersionColumns {
    public static final String versionColumn = "version";
}
