/*
 * Runs schema steps for very old database versions, then hands the rest of the upgrade to
 * MigrationsRunner. The version checks are cumulative thresholds, so a lower oldVersion runs more
 * steps, always in initial-table, session-table, clear order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.migrations.MigrationsRunner;

public class UpgradeMigrations extends MigrationsRunner {
    public static boolean upgradeInProgress;

    @Override
    public void upgrade(Database database, int oldVersion, int newVersion) {
        // Runs before super.upgrade, so the legacy tables are in place before the superclass's own
        // steps.
        migrateFromVersion(database, oldVersion);
        super.upgrade(database, oldVersion, newVersion);
    }

    private void migrateFromVersion(Database database, int oldVersion) {
        // A negative oldVersion gets the initial tables; for example, -1 runs all three steps, 10
        // the last two, 15 only the clear, and 16 or above none.
        if (oldVersion < 0) {
            createInitialTables(database);
        }

        if (oldVersion < 15) {
            createSessionTables(database);
        }

        if (oldVersion < 16) {
            clearUidsHistory(database);
        }
    }


    public static void createInitialTables(Database database) {
        String[] sqlQueries = new String[]{
                "CREATE TABLE accounts(id INTEGER PRIMARY KEY, email TEXT, password TEXT, protocol TEXT)",
                "CREATE TABLE messages(id INTEGER PRIMARY KEY, folderId INTEGER, subject TEXT, [to] TEXT, [cc] TEXT, [bcc] TEXT, [from] TEXT, [text] TEXT, [date] INTEGER, [attachments] TEXT, sendAttemptsCount INTEGER, contentBytesPath TEXT, forwardPath TEXT)",
                "CREATE TABLE folders(id INTEGER PRIMARY KEY, accountId INTEGER, type TEXT, name TEXT, uids TEXT)",
                "CREATE TABLE uidsHistory(id INTEGER PRIMARY KEY, email TEXT, everSeenUids TEXT, lastKnownUid TEXT)",
                "CREATE TABLE deletedMsgs(id INTEGER PRIMARY KEY, accountId INT, uid TEXT)",
                "CREATE TABLE seenMsgs(id INTEGER PRIMARY KEY, accountId INT, uid TEXT)",
                "CREATE TABLE addressBook(id INTEGER PRIMARY KEY, email TEXT, displayName TEXT)",
        };
        for (String s : sqlQueries) {
            database.execSql(s);
        }
    }

    public static void createSessionTables(Database database) {
        // uidsHistory is dropped and rebuilt with different columns, so its old rows are lost; the
        // DROP has no IF EXISTS, so the table must already exist, which createInitialTables
        // ensures for negative versions.
        String[] sqlQueries = new String[]{
                "DROP TABLE uidsHistory",
                "CREATE TABLE uidsHistory(id INTEGER PRIMARY KEY, email TEXT, lastSeenTopUid TEXT, lastSeenTopDate INTEGER)",
                "CREATE TABLE sessionIdTable(lastSessionId INTEGER)",
                "CREATE TABLE newMailsRegistry(email TEXT, sessionId INT, hasNewMails TEXT)",
        };
        for (String s : sqlQueries) {
            database.execSql(s);
        }
    }

    public static void clearUidsHistory(Database database) {
        String[] sqlQueries = new String[]{
                "DELETE FROM uidsHistory",
        };
        for (String s : sqlQueries) {
            database.execSql(s);
        }
    }

}
