/*
 * Runs the content and spam migrations on fresh files through MigrationRunner and checks the
 * schemas they produce. The content database reaches LATEST_VERSION with its tables' columns and
 * this install's binding guid. A content database built only to version 40 keeps its row and gets
 * defaults for columns added since. The spam database gets its classifier table. Each test closes
 * its database in finally.
 */
package com.elmelia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elmelia.AppTestRunner;
import com.elmelia.BindingGuid;
import com.elmelia.database.migrations.content.ContentMigrations;
import com.elmelia.database.migrations.spam.SpamMigration;
import com.elmelia.database.readers.Readers;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(AppTestRunner.class)
public class SchemaMigrationTest {

	@Test
	public void contentDatabaseIsCreatedThroughItsMigrations() {
		String path = DatabaseTestSupport.freshPath("content.db");
		MigrationRunner.migrate(path, ContentMigrations.class, MigrationVersions.LATEST_VERSION);

		Database db = MigrationRunner.openDatabase(path);
		try {
			assertEquals(MigrationVersions.LATEST_VERSION, MigrationRunner.getSchemaVersion(db));
			assertTrue(DatabaseTestSupport.columns(db, "partialMessages")
					.containsAll(Arrays.asList("id", "email", "uid", "invalid", "failedOnAttachmentsPreload")));
			assertTrue(DatabaseTestSupport.columns(db, "partialMessageAttachments")
					.containsAll(Arrays.asList("messageId", "contentUri", "href", "downloadCompleted")));
			// the provider accepts a content database only with this install's binding guid
			assertEquals(BindingGuid.getGuid(), BindingGuid.readGuid(db));
		} finally {
			db.close();
		}
	}

	@Test
	public void upgradeKeepsRowsAndGivesNewColumnsTheirDefaults() {
		String path = DatabaseTestSupport.freshPath("content-old.db");
		Database db = MigrationRunner.openDatabase(path);
		// Builds the schema as of version 40 directly, without MigrationRunner, so the later
		// migrate call has older rows to upgrade.
		new ContentMigrations().upgrade(db, -1, 40);
		// The row is written without the invalid column.
		db.execSQL("INSERT INTO partialMessages(email, uid) VALUES(?, ?)", new Object[] { "a@b.c", "17" });
		// Closed before migrate reopens the same path.
		db.close();

		MigrationRunner.migrate(path, ContentMigrations.class, MigrationVersions.LATEST_VERSION);

		db = MigrationRunner.openDatabase(path);
		try {
			assertEquals(MigrationVersions.LATEST_VERSION, MigrationRunner.getSchemaVersion(db));
			String invalid = new QueryBuilder(db).from("partialMessages").select("invalid")
					.whereEquals("uid", "17").readOne(Readers.STRING);
			// The added column's default comes back as the text "false", since booleans are kept
			// as text.
			assertEquals("false", invalid);
		} finally {
			db.close();
		}
	}

	@Test
	public void spamDatabaseGetsTheClassifierTable() {
		String path = DatabaseTestSupport.freshPath("spam.db");
		// A fresh spam file is migrated to the latest version, then opened to read its columns.
		MigrationRunner.migrate(path, SpamMigration.class, MigrationVersions.LATEST_VERSION);

		Database db = MigrationRunner.openDatabase(path);
		try {
			assertTrue(DatabaseTestSupport.columns(db, "SpamClassifier")
					.containsAll(Arrays.asList("category", "word", "matchCount", "nonMatchCount")));
		} finally {
			db.close();
		}
	}
}
