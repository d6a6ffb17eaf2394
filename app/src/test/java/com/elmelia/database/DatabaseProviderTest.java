package com.elmelia.database;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elmelia.AppTestRunner;
import com.elmelia.StoragePaths;
import com.elmelia.exceptions.CanNotOpenDatabaseException;
import com.elmelia.offline.SharedErrorHolder2;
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
