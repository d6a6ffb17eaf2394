/*
 * Opens and caches the main, content and spam databases, running schema migrations on each file
 * before the injected DatabaseOpener opens it. The main database is opened once and kept. The
 * content database is also checked against the binding GUID and against the main database's
 * message UID sequence, and its file is deleted and rebuilt once if either check fails. Content
 * and spam open failures are stored in shared holders so later calls fail fast.
 */
package com.elmelia.database;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.google.inject.Inject;
import com.elmelia.BindingGuid;
import com.elmelia.StoragePaths;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.exceptions.CanNotOpenDatabaseException;
import com.elmelia.offline.ErrorHolder;
import com.elmelia.offline.SharedExceptionHolder;

import java.io.File;

public class DatabaseManager implements DatabaseProvider {

	private DatabaseOpener opener;
	private Database mainDatabase;
	private volatile Database contentDatabase;
	private volatile Database spamDatabase;

	@Inject
	public DatabaseManager(DatabaseOpener opener) {
		this.opener = opener;
	}

	@Override
	public Database getMainDatabase() {
		// Fast path under the lock; the storage paths are then read outside it, and the second
		// null check ensures migration and opening happen only once even if two threads both saw
		// null here.
		synchronized (this) {
			if (mainDatabase != null)
				return mainDatabase;
		}
		String mainDatabasePath = StoragePaths.getMainDbPath();
		String filesDir = StoragePaths.getFilesRoot();
		synchronized (this) {
			if (mainDatabase == null) {
				logDatabase("Migrate main database.");
				DatabaseMigrator.migrateMain(mainDatabasePath, filesDir);
				logDatabase("Open main database.");
				mainDatabase = openDatabase(mainDatabasePath);
				logDatabase("Open main database: success.");
			}
			return mainDatabase;
		}
	}

	@Override
	public synchronized Database getDatabase(String path) {
		DatabaseMigrator.migrateIndex(path);
		return openDatabase(path);
	}

	/**
	 * Only drops the cached reference; the next getContentDatabase call migrates, checks and opens
	 * the file again.
	 */
	public void resetContentDatabase() {
		contentDatabase = null;
	}

	@Override
	public synchronized Database getContentDatabase() {
		if (contentDatabase == null) {
			// A failure stays recorded in SharedExceptionHolder.exception, so while that field is
			// set every call rethrows it without trying to open again.
			if (SharedExceptionHolder.exception != null)
				throw new CanNotOpenDatabaseException(SharedExceptionHolder.exception);

			try {
				logDatabase("Open content database.");
				contentDatabase = createContentDatabase();
				logDatabase("Open content database: success.");
			} catch (RuntimeException e) {
				Track.it(e);
				SharedExceptionHolder.exception = e;
				throw new CanNotOpenDatabaseException(e);
			}
		}
		return contentDatabase;
	}

	@Override
	public synchronized Database getSpamDatabase() {
		if (spamDatabase == null) {
			// Same sticky-failure rule as the content database, using ErrorHolder.lastError.
			if (ErrorHolder.lastError != null)
				throw new CanNotOpenDatabaseException(ErrorHolder.lastError);

			try {
				spamDatabase = openSpamDatabase();
				logDatabase("Open spam database: success.");
			} catch (RuntimeException e) {
				Track.it(e);
				ErrorHolder.lastError = e;
				throw new CanNotOpenDatabaseException(e);
			}
		}
		return spamDatabase;
	}

	/**
	 * The GUID check runs first inside openContentDatabase; the UID check then gets one
	 * delete-and-reopen retry, and a second failure closes the handle and throws.
	 */
	private Database createContentDatabase() {
		Database db = openContentDatabase();
		if (!hasValidUids(db)) {
			db.close();
			deleteContentDatabase();
			db = openContentDatabase();
			if (!hasValidUids(db)) {
				db.close();
				throw new RuntimeException(
						"Can't re-create databasee with valid UIDs.");
			}
		}
		return db;
	}

	// Content rows must not carry UIDs beyond the main database's sequence.
	private boolean hasValidUids(Database db) {
		// Runs while getContentDatabase holds this object's lock; getMainDatabase locks the same
		// object, which Java monitors allow reentrantly. A missing sequence row counts as 0.
		// Example: sequence 120 and a partialMessages row with uid "121" gives count 1, so the
		// content file is rebuilt.
		Integer startUid = readSequence(getMainDatabase(), "offlineMailboxMessages");
		if (startUid == null)
			startUid = 0;
		QueryBuilder q = new QueryBuilder(db);
		q.table("partialMessages");
		q.where("CAST(uid as integer) > ?", new Object[] {startUid});
		int count = q.count();
		return count == 0;
	}

	private Integer readSequence(Database db, String name) {
		QueryBuilder q = new QueryBuilder(db);
		q.table("sqlite_sequence");
		q.column("seq");
		q.whereEquals("name", name);
		Integer startUid = q.readScalar(CursorReaders.LONG_READER);
		return startUid;
	}

	private Database openContentDatabase() {
		Database result = migrateContentDatabase();
		logDatabase("Check content database guid.");
		String bindingGuid = BindingGuid.getBindingGuid();
		if (!checkContentGuid(result, bindingGuid)) {
			result.close();
			deleteContentDatabase();
			result = migrateContentDatabase();
			if (!checkContentGuid(result, bindingGuid)) {
				result.close();
				throw new RuntimeException("Can't re-create content database.");
			}
		}
		return result;
	}

	private void deleteContentDatabase() {
		// File.delete also returns false when the file does not exist, so that case throws too.
		if (!deleteContentFile())
			throw new RuntimeException("Unable to delete content database.");
	}

	private Database openSpamDatabase() {
		return migrateSpamDatabase();
	}

	private boolean deleteContentFile() {
		return new File(StoragePaths.getContentDbPath()).delete();
	}

	private boolean checkContentGuid(Database result, String bindingGuid) {
		String contentGuid = BindingGuid.readBindingGuid(result);
		if (!CollectionUtils.isEqual(bindingGuid, contentGuid)) {
			logDatabase("Wrong content database guid. Expected %s, was %s",
					bindingGuid, contentGuid);
			return false;
		}
		return true;
	}

	private Database migrateContentDatabase() {
		logDatabase("Migrate content database.");
		DatabaseMigrator.migrateContent();
		logDatabase("Open content database.");
		return openDatabase(StoragePaths.getContentDbPath());
	}

	private Database migrateSpamDatabase() {
		logDatabase("Migrate spam database.");
		DatabaseMigrator.migrateSpam();
		logDatabase("Open spam database.");
		return openDatabase(StoragePaths.getSpamDbPath());
	}

	private Database openDatabase(String path) {
		return opener.open(path);
	}

	private static void logDatabase(String format, Object... args) {
		String msg = String.format(format, args);
		Track.it(msg, "Database");
	}

}
