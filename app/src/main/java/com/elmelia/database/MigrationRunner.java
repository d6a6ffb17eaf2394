/*
 * Opens database files through the registered DatabaseOpener, reads their schema version and runs
 * a migration class over them up to a target version.
 */
package com.elmelia.database;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.database.migrations.Migration;
import com.elmelia.database.readers.Readers;

public class MigrationRunner {
    public static int getSchemaVersion(Database db) {
        // Check that schema's version table exists.
        boolean tableExists = new QueryBuilder(db)
            .addColumn(SchemaNames.sqliteMasterTable)
            .whereEquals("type", "table")
            .whereGroup("name = ? COLLATE NOCASE", new Object[] { SchemaNames.versionName })
            .count() != 0;

        int version;
        if (tableExists) {
            version = new QueryBuilder(db)
                .select(VersionColumns.versionColumn)
                .addColumn(SchemaNames.versionName)
                .readOne(Readers.INTEGER);
        } else {
            // -1 marks a file with no version table, such as a newly created one.
            version = -1;
        }

        return version;
    }

    private static Migration instantiate(Class<? extends Migration> migrationClass) {
        Migration migration;
        try {
            // Needs an accessible no-argument constructor; any failure is rethrown wrapped in
            // RuntimeException.
            migration = migrationClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return migration;
    }

    public static Database openDatabase(String path) {
        return ServiceLocator.get(DatabaseOpener.class).openDatabase(path);
    }

    public static void migrate(String path, Class<? extends Migration> migrationClass, int to) {
        Database db = openDatabase(path);
        try {
            int from = getSchemaVersion(db);
            Migration migration = instantiate(migrationClass);
            // from may be -1 and is passed on unchanged; the database is closed in finally
            // whatever the upgrade does.
            migration.upgrade(db, from, to);
        } finally {
            db.close();
        }
    }
}
