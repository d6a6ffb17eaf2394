/*
 * Brings database files up to the latest schema version by opening each through MigrationRunner,
 * upgrading it with the matching migration class and closing it again. The main database also has
 * a legacy path: the newest versioned file in the internal directory is migrated to version 99 and
 * renamed onto the main path. Then the main path gets its ORM tables created before the main
 * schema migration runs to the latest version.
 */
package com.elmelia.database;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.orm.OrmHelper;
import com.elmelia.StoragePaths;
import com.elmelia.database.migrations.content.ContentMigrations;
import com.elmelia.database.migrations.index.IndexMigrations;
import com.elmelia.database.migrations.main.MainSchemaMigration;
import com.elmelia.database.migrations.spam.SpamMigration;
import com.elmelia.rows.RowRegistry;

import java.io.File;

public class DatabaseMigrator {
    /**
     * Passed to FileVersions when looking up legacy main database files.
     */
    private static final String databaseTag = "database";

    /**
     * Get database schema's version.
     */
    private static int getVersion(Database db) {
        return MigrationRunner.getSchemaVersion(db);
    }

    /**
     * Migrate content database storage. Move all data to the latest database
     * schema.
     */
    public static void migrateContent() {
        String path = StoragePaths.getContentDbPath();
        migrateContentDatabase(path);
    }

    /**
     * Migrate index database storage. Move all data to the latest database
     * schema.
     */
    public static void migrateIndex(String path) {
        migrateIndexDatabase(path);
    }

    /**
     * Runs migrations on database.
     * 
     * @param from
     *        Updates database from this version when the database has no
     *        version table.
     * @param to
     *        Upgrades database to this version.
     */
    private static void runMigrations(String path, int from, int to) {
        logMessage("Open database %s", path);
        Database db = openDatabaseFile(path);

        try {
            logMessage("Run migrations");

            int version = getVersion(db);
            // from is used only when the file has no version table; example: a table holding 42
            // upgrades from 42 to 99, while a missing table with from 30 upgrades from 30.
            if (version == -1) {
                // no version table
                version = from;
            }

            MainSchemaMigration m = new MainSchemaMigration();
            m.upgrade(db, version, to);

            logMessage("Migrations completed");
        } finally {
            logMessage("Close database");
            db.close();
        }
    }

    /**
     * Migrate main database storage. Move all data to the latest database
     * schema.
     */
    public static void migrateMain(String path, String internalDir) {
        // Migrate the newest old database file, if any,
        // and move it to the new path.

        File oldDbFile = findNewestFile(internalDir, databaseTag);

        // With no legacy file found, only the main path's own migrations run.
        if (oldDbFile != null) {
            int version = FileVersions.getVersion(oldDbFile, databaseTag);
            int to = 99;
            runMigrations(oldDbFile.getPath(), version, to);
            // Runs after the migration has closed the file; a failed rename throws
            // RuntimeException, and the main path migrations are then skipped.
            renameFile(oldDbFile.getPath(), path);
        }

        migrateMainRecords(path);
    }

    private static void logMessage(String pattern, Object... params) {
        String message = String.format(pattern, params);
        Track.it(message, "Database");
    }

    public static void migrateSpam() {
        String path = StoragePaths.getSpamDbPath();
        migrateSpamDatabase(path);
    }

    private static void migrateMainRecords(String path) {
        // database migration for Active Records tables
        migrateActiveRecords(path);

        // Runs after the ORM tables exist at the path, upgrading from the version table's value,
        // or -1 when there is none, to LATEST_VERSION.
        MigrationRunner.migrate(path, MainSchemaMigration.class, MigrationVersions.LATEST_VERSION);
    }

    private static void renameFile(String from, String to) {
        boolean renamed = new File(from).renameTo(new File(to));
        if (!renamed) {
            throw new RuntimeException(String.format("Can't rename database from %s to %s.", from, to));
        }
    }

    private static File findNewestFile(String dir, String fileNameStartWith) {
        File dirFile = new File(dir);
        File latestFile = null;

        if (dirFile.exists()) {
            // Starting at -1 means a file is picked only when its version is above -1; with equal
            // versions the first file listed stays.
            int latest = -1;
            File[] files = dirFile.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory; the
            // empty array then makes the result null.
            if (files == null) {
                files = new File[0];
            }

            for (File file : files) {
                int fileVersion = FileVersions.getVersion(file, fileNameStartWith);
                if (fileVersion > latest) {
                    latest = fileVersion;
                    latestFile = file;
                }
            }
        }

        return latestFile;
    }

    private static void migrateActiveRecords(String path) {
        logMessage("Migrate main db active records");

        Database db = openDatabaseFile(path);

        try {
            // Closed in finally, so a failure in table creation does not leave the file open.
            OrmHelper.createTables(db, RowRegistry.rowClasses);
        } finally {
            db.close();
        }
    }

    private static void migrateIndexDatabase(String path) {
        MigrationRunner.migrate(path, IndexMigrations.class, MigrationVersions.LATEST_VERSION);
    }

    private static void migrateContentDatabase(String path) {
        MigrationRunner.migrate(path, ContentMigrations.class, MigrationVersions.LATEST_VERSION);
    }

    private static void migrateSpamDatabase(String path) {
        MigrationRunner.migrate(path, SpamMigration.class, MigrationVersions.LATEST_VERSION);
    }

    private static Database openDatabaseFile(String path) {
        return MigrationRunner.openDatabase(path);
    }
}
