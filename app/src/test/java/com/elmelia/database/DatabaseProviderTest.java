package com.elmelia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elmelia.AppTestRunner;
import com.elmelia.StoragePaths;
import com.elmelia.exceptions.CanNotOpenDatabaseException;
import com.elmelia.offline.SharedErrorHolder2;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.PreferencesDao;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.Arrays;

/**
 * The databases as the Application's provider hands them out: migrated on first use, one handle
 * per database, and a failed open kept so that later calls fail at once.
 */
@RunWith(AppTestRunner.class)
public class DatabaseProviderTest {
	@After
	public void clearKeptError() {
		SharedErrorHolder2.exception = null;
	}

	@Test
	public void spamDatabaseIsMigratedAndOpenedOnce() {
		DatabaseProvider provider = ServiceLocator.get(DatabaseProvider.class);
		Database db = provider.getSpamDatabase();

		assertSame(provider, ServiceLocator.get(DatabaseProvider.class));
		assertSame(db, ServiceLocator.get(DatabaseProvider.class).getSpamDatabase());
		assertTrue(DatabaseTestSupport.columns(db, "SpamClassifier").containsAll(Arrays.asList("word", "matchCount")));
	}

	@Test
	public void mainDatabaseIsCreatedThroughItsMigrations() {
		Database db = ServiceLocator.get(DatabaseProvider.class).getMainDatabase();

		assertEquals(MigrationVersions.LATEST_VERSION, MigrationRunner.getSchemaVersion(db));
		assertTrue(DatabaseTestSupport.columns(db, "accounts").contains("email"));
		// the start reads the EULA flag from the preferences row; accepting it must be kept
		PreferencesDao dao = new PreferencesDao(db);
		Preferences preferences = dao.getPreferences();
		assertFalse(preferences.isEulaAccepted());
		preferences.acceptedEulaVersion = 2;
		dao.savePreferences(preferences);
		assertTrue(dao.getPreferences().isEulaAccepted());
	}

	@Test
	public void failedOpenIsKeptAndNotRetried() {
		File path = new File(StoragePaths.getSpamDbPath());
		path.getParentFile().mkdirs();
		path.delete();
		assertTrue(path.mkdir()); // a folder where the file should be: sqlite can't open it
		DatabaseProvider provider = ServiceLocator.get(DatabaseProvider.class);
		try {
			provider.getSpamDatabase();
			fail();
		} catch (CanNotOpenDatabaseException expected) {
		}

		assertTrue(path.delete());
		try {
			provider.getSpamDatabase();
			fail("the kept error is thrown again without a new try");
		} catch (CanNotOpenDatabaseException expected) {
			assertSame(SharedErrorHolder2.exception, expected.getCause());
		}
	}
}
