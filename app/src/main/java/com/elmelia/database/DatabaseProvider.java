/*
 * Hands out the main, content and spam databases, each migrated, then opened and cached on first
 * successful use. The content database is also checked against the binding guid and against
 * partial messages whose uid exceeds the main database's offlineMailboxMessages sequence; after a
 * failed check the file is deleted and rebuilt once before giving up. A failed content or spam
 * open is stored in a shared error holder, and later calls rethrow it without retrying until the
 * invalidate event clears the content error.
 */
package com.elmelia.database;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.google.inject.Inject;
import com.elmelia.BindingGuid;
import com.elmelia.ClickListener;
import com.elmelia.StoragePaths;
import com.elmelia.database.readers.Readers;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.CanNotOpenDatabaseException;
import com.elmelia.offline.SharedErrorHolder;
import com.elmelia.offline.SharedErrorHolder2;

import java.io.File;

public class DatabaseProvider {
    private Database mainDb;
    /**
     * Written under the lock but cleared by resetContent without it.
     */
    private volatile Database contentDb;
    private volatile Database spamDb;
    private DatabaseOpener openerFactory;

    /**
     * Private bus whose events clear the stored content database error, as set up in
     * subscribeInvalidate.
     */
    private EventBus2 eventBus = CommonHelpers.newEventBus();

    @Inject
    public DatabaseProvider(DatabaseOpener dbOpener) {
        openerFactory = dbOpener;
        subscribeInvalidate();
    }

    /**
     * Reads the table's row in sqlite_sequence, where SQLite records the largest AUTOINCREMENT
     * value issued for it.
     */
    private Integer findSequence(Database db, final String table) {
        return new QueryBuilder(db)
            .addColumn("sqlite_sequence")
            .select("seq")
            .whereEquals("name", table)
            .readOne(Readers.NULLABLE_INTEGER);
    }

    private static void logMessage(String pattern, Object... parameters) {
        String message = String.format(pattern, parameters);
        Track.it(message, "Database");
    }

    private boolean hasNoPartialMessages(Database db) {
        // Always reads the main database, opening and migrating it first if needed, whatever
        // database is passed in.
        Integer maxUid1 = findSequence(getMainDatabase(), "offlineMailboxMessages");
        // A null sequence counts as 0. Example: a sequence of 500 makes any partial message with
        // uid 501 or more fail the check.
        Integer maxUid = maxUid1 == null ? 0 : maxUid1;

        QueryBuilder q = new QueryBuilder(db)
            .addColumn("partialMessages")
            .whereGroup("CAST(uid as integer) > ?", new Object[] { maxUid });

        int partialMessages = q.count();
        return partialMessages == 0;
    }

    private Database openAt(String path) {
        return openerFactory.openDatabase(path);
    }

    private boolean checkGuid(Database db, String guid) {
        boolean noError = true;

        String dbGuid = BindingGuid.readGuid(db);
        boolean guidOk = CommonHelpers.equalsNullable(guid, dbGuid);
        if (!guidOk) {
            logMessage("Wrong content database guid. Expected %s, was %s", guid, dbGuid);
            noError = false;
        }

        return noError;
    }

    private void subscribeInvalidate() {
        CommonHelpers.getServiceLocator().subscribe(eventBus, new ClickListener() {
            @Override
            public void onEvent() {
                Track.me("Preload", "Invalidate ContentDatabase.Error");
                // Clears only the content database's error; the spam error in SharedErrorHolder2
                // stays set.
                SharedErrorHolder.exception = null;
            }
        });
    }

    private Database openValidContent() {
        Database db = openVerifiedContent();

        // One rebuild is tried: delete the file, migrate and verify anew, then check again; a
        // second failure throws.
        if (!hasNoPartialMessages(db)) {
            db.close();
            deleteContentDatabase();

            db = openVerifiedContent();
            if (!hasNoPartialMessages(db)) {
                db.close();
                throw new RuntimeException("Can't re-create databasee with valid UIDs.");
            }
        }

        return db;
    }

    private Database openVerifiedContent() {
        Database db = migrateAndOpenContent();

        logMessage("Check content database guid.");
        String guid = BindingGuid.getGuid();
        // A guid mismatch deletes the file and migrates a fresh one once; a second mismatch
        // throws.
        if (!checkGuid(db, guid)) {
            db.close();
            deleteContentDatabase();

            db = migrateAndOpenContent();
            if (!checkGuid(db, guid)) {
                db.close();
                throw new RuntimeException("Can't re-create content database.");
            }
        }

        return db;
    }

    private void deleteContentDatabase() {
        boolean deleted = deleteContentFile();
        // File.delete also returns false when the file is absent, so that case throws too.
        if (!deleted) {
            throw new RuntimeException("Unable to delete content database.");
        }
    }

    private Database openSpamDatabase() {
        return migrateAndOpenSpam();
    }

    private boolean deleteContentFile() {
        File file = new File(StoragePaths.getContentDbPath());
        return file.delete();
    }

    private Database migrateAndOpenContent() {
        logMessage("Migrate content database.");
        DatabaseMigrator.migrateContent();
        logMessage("Open content database.");
        return openAt(StoragePaths.getContentDbPath());
    }

    private Database migrateAndOpenSpam() {
        logMessage("Migrate spam database.");
        DatabaseMigrator.migrateSpam();
        logMessage("Open spam database.");
        return openAt(StoragePaths.getSpamDbPath());
    }

    public Database getMainDatabase() {
        synchronized (this) {
            // Fast path under the lock; the paths are then read outside it and the null check
            // repeated, since another thread may have opened the database in between.
            if (mainDb != null) {
                return mainDb;
            }
        }

        String dbPath = StoragePaths.getMainDbPath();
        String internalDir = StoragePaths.getInternalDir();

        synchronized (this) {
            if (mainDb == null) {
                logMessage("Migrate main database.");
                // The migration closes its own handles before the main database is opened and
                // cached.
                DatabaseMigrator.migrateMain(dbPath, internalDir);
                logMessage("Open main database.");
                mainDb = openAt(dbPath);
                logMessage("Open main database: success.");
            }

            return mainDb;
        }
    }

    /**
     * Not cached: each call migrates the index schema at the path and opens a new Database, which
     * this class does not keep.
     */
    public synchronized Database openDatabase(String fullPath) {
        DatabaseMigrator.migrateIndex(fullPath);
        return openAt(fullPath);
    }

    public void resetContent() {
        // The next getContentDatabase call reopens and reverifies the database.
        contentDb = null;
    }

    public synchronized Database getContentDatabase() {
        if (contentDb == null) {
            // An earlier failure is rethrown without trying again until the invalidate event
            // clears it.
            if (SharedErrorHolder.exception != null) {
                throw new CanNotOpenDatabaseException(SharedErrorHolder.exception);
            }

            try {
                logMessage("Open content database.");
                contentDb = openValidContent();
                logMessage("Open content database: success.");
            } catch (RuntimeException e) {
                Track.it(e);
                SharedErrorHolder.exception = e;
                throw new CanNotOpenDatabaseException(e);
            }
        }

        return contentDb;
    }

    public synchronized Database getSpamDatabase() {
        if (spamDb == null) {
            // Same stored-failure rule as the content database, using SharedErrorHolder2.
            if (SharedErrorHolder2.exception != null) {
                throw new CanNotOpenDatabaseException(SharedErrorHolder2.exception);
            }

            try {
                spamDb = openSpamDatabase();
                logMessage("Open spam database: success.");
            } catch (RuntimeException e) {
                Track.it(e);
                SharedErrorHolder2.exception = e;
                throw new CanNotOpenDatabaseException(e);
            }

        }

        return spamDb;
    }

    // The code asks for the same databases under other names too: the main database holds the
    // accounts and the offline messages, the content database the partial messages.

    public Database getDatabase() {
        return getMainDatabase();
    }

    public Database get() {
        return getMainDatabase();
    }

    public Database getOffline() {
        return getMainDatabase();
    }

    public Database getPartial() {
        return getContentDatabase();
    }

    public Database getWritable() {
        return getContentDatabase();
    }

    public Database getReadable() {
        return getContentDatabase();
    }

    public Database open(String fullPath) {
        return openDatabase(fullPath);
    }
}
