/*
 * Brings the base schema up to date before handing control to MigrationRunner's own steps.
 * applyMigrations first runs writeVersion, which picks schema steps from oldVersion, and then
 * calls the superclass with the same arguments. The steps are cumulative thresholds: below 0
 * builds every table from scratch, below 15 replaces uidsHistory and adds the session tables, and
 * below 16 empties uidsHistory. All SQL is sent one statement at a time through
 * SqlDatabase.execute.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.migrations.MigrationRunner;

public class MainSchemaMigration extends MigrationRunner {

    public static boolean migrated = false;

    @Override
    public void applyMigrations(SqlDatabase database, int oldVersion, int newVersion) {
        // Runs before super, so these schema steps always complete before the superclass's
        // migration steps begin.
        writeVersion(database, oldVersion);
        super.applyMigrations(database, oldVersion, newVersion);
    }

    private void writeVersion(SqlDatabase database, int oldVersion) {
        // Example: oldVersion -1 runs all three blocks, so the new uidsHistory is dropped,
        // recreated with the newer columns and then emptied. 14 runs the last two blocks, 15 only
        // clears, and 16 or more does nothing here.
        if (oldVersion < 0) {
            MainSchemaMigration.createTables(database);
        }
        if (oldVersion < 15) {
            MainSchemaMigration.recreateUidsHistory(database);
        }
        if (oldVersion < 16) {
            MainSchemaMigration.clearUidsHistory(database);
        }
    }

    public static void createTables(SqlDatabase database) {
        String[] statements = new String[]{
                "CREATE TABLE accounts(id INTEGER PRIMARY KEY, email TEXT, password TEXT, protocol TEXT)",
                "CREATE TABLE messages(id INTEGER PRIMARY KEY, folderId INTEGER, subject TEXT, [to] TEXT, [cc] TEXT, [bcc] TEXT, [from] TEXT, [text] TEXT, [date] INTEGER, [attachments] TEXT, sendAttemptsCount INTEGER, contentBytesPath TEXT, forwardPath TEXT)",
                "CREATE TABLE folders(id INTEGER PRIMARY KEY, accountId INTEGER, type TEXT, name TEXT, uids TEXT)",
                "CREATE TABLE uidsHistory(id INTEGER PRIMARY KEY, email TEXT, everSeenUids TEXT, lastKnownUid TEXT)",
                "CREATE TABLE deletedMsgs(id INTEGER PRIMARY KEY, accountId INT, uid TEXT)",
                "CREATE TABLE seenMsgs(id INTEGER PRIMARY KEY, accountId INT, uid TEXT)",
                "CREATE TABLE addressBook(id INTEGER PRIMARY KEY, email TEXT, displayName TEXT)",
        };
        for (String statement : statements) {
            database.execute(statement);
        }
    }

    public static void recreateUidsHistory(SqlDatabase database) {
        // The DROP must come first because the next CREATE reuses the name uidsHistory, and a
        // plain DROP TABLE needs that table to exist already.
        String[] statements = new String[] {
                "DROP TABLE uidsHistory",
                "CREATE TABLE uidsHistory(id INTEGER PRIMARY KEY, email TEXT, lastSeenTopUid TEXT, lastSeenTopDate INTEGER)",
                "CREATE TABLE sessionIdTable(lastSessionId INTEGER)",
                "CREATE TABLE newMailsRegistry(email TEXT, sessionId INT, hasNewMails TEXT)",
        };

        for (String statement : statements) {
            database.execute(statement);
        }
    }

    /**
     * Removes every row but keeps the table and its columns.
     */
    public static void clearUidsHistory(SqlDatabase database) {
        String[] statements = new String[] {
                "DELETE FROM uidsHistory"
        };

        for (String statement : statements) {
            database.execute(statement);
        }
    }


}
