package com.elmelia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elmelia.AppTestRunner;
import com.elmelia.FolderIdResolver;
import com.elmelia.StoragePaths;
import com.elmelia.checks.OutboxMonitor;
import com.elmelia.database.migrations.main.MainSchemaMigration;
import com.elmelia.exceptions.CanNotOpenDatabaseException;
import com.elmelia.offline.SharedErrorHolder2;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.PreferencesDao;
import com.elmelia.second.ChannelManager;
import com.elmelia.unsubscribe.MailingListManager;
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
	public void boundServicesReadTheirTablesAtFirstUse() {
		// each reads its table when it is created: the outbox count (messages.isShareMail), the
		// special folders' filters (filters.notSpam, SortModes.searchMode), the folders'
		// notification options (folderOptions.showNotifications), the mailing lists (MailingListRow)
		assertFalse(ServiceLocator.get(OutboxMonitor.class).isOutboxActive());
		assertEquals(0, ServiceLocator.get(FolderIdResolver.class).getSpecialFolderId("a@b.c"));
		ServiceLocator.get(ChannelManager.class);
		ServiceLocator.get(MailingListManager.class);
	}

	@Test
	public void upgradeGivesExistingRowsTheReadersDefaults() {
		// a main database of the schema before 126, with a message in the outbox
		String path = StoragePaths.getMainDbPath();
		new File(path).getParentFile().mkdirs();
		MigrationRunner.migrate(path, MainSchemaMigration.class, 125);
		Database old = MigrationRunner.openDatabase(path);
		old.execSQL("INSERT INTO messages(id, subject) VALUES(?, ?)", new Object[] { 1, "waiting" });
		old.execSQL("INSERT INTO folderMessages(folderId, messageId) VALUES(?, ?)", new Object[] { 268435458, 1 });
		old.close();

		// the outbox count keeps the old message: it is no share mail
		assertTrue(ServiceLocator.get(OutboxMonitor.class).isOutboxActive());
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
