/*
 * Table names used when looking up the schema version table.
 */
package com.elmelia.database;

public class SchemaNames {
    public static final String sqliteMasterTable = "sqlite_master";
    public static final String versionName = "version";
}
