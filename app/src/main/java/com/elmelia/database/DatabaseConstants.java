/*
 * Holds the target schema version that DatabaseMigrator passes to every migration run.
 */
package com.elmelia.database;

public class DatabaseConstants {
	public static final int DATABASE_VERSION = 87;
}
