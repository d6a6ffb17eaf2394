/*
 * Moves the database to schema 34. It reshapes the attachments, version and accountPreferences
 * tables through TableBuilder, then drops six cache tables and deletes cache folders from storage.
 * migrate runs the table work before the file deletion. The steps share the Database passed in and
 * the FileDeleter fetched from ServiceLocator.
 */
package com.elmelia.database.migrations.main;

import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.StoragePaths;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;

import java.io.File;

public class MigrationTo34 {
	private Database database;
	private FileDeleter fileRemover;

	public MigrationTo34(Database database) {
		this.database = database;
		// FileDeleter is fetched from ServiceLocator in the constructor, so it must be registered
		// before this migration is built.
		fileRemover = ServiceLocator.get(FileDeleter.class);
	}

	public void migrate() {
		migrateAttachments();
		migrateVersion();
		migrateAccountPreferences();

		// Cache tables are dropped only after the attachments, version and accountPreferences
		// statements have run.
		dropCacheTables();
		deleteCacheFiles();
	}

	private void migrateAttachments() {
		TableBuilder t = new TableBuilder("attachments");
		t.addText("cid");
		for (String sql : t.dropAndCreateSql()) {
			database.execSql(sql);
		}
	}

	private void migrateVersion() {
		TableBuilder t = new TableBuilder("version");
		// version is built with createSql and an id column, while attachments and
		// accountPreferences use dropAndCreateSql.
		t.withId();
		t.addInt("version");
		for (String sql : t.createSql()) {
			database.execSql(sql);
		}
	}

	private void migrateAccountPreferences() {
		AccountPreferences initialValues = new AccountPreferences();
		TableBuilder t = new TableBuilder("accountPreferences");
		// The column default is read from a freshly built AccountPreferences, so the column starts
		// with the indexingMode that a new preferences object holds.
		t.addColumnWithDefault("indexingMode", initialValues.indexingMode);
		t.addText("spamFolder");
		t.addBool("deleteOnPhoneWhenRemovedOnServer");
		for (String sql : t.dropAndCreateSql()) {
			database.execSql(sql);
		}
	}

	private void dropCacheTables() {
		String[] tables = { //
		"partialMessages", //
				"partialMessageAttachments", //
				"messagesListCache", //
				"offlineCache", //
				"offlineCommands", //
				"addressBook", //
		};
		// Each table name is dropped through its own new QueryBuilder.
		for (String table : tables) {
			new QueryBuilder(database)//
			.drop(table);
		}
	}

	/**
	 * Three storage subfolders are removed, plus the folder named by getPackageName under the
	 * external root.
	 */
	private void deleteCacheFiles() {
		deleteFile(StoragePaths.getStoragePath("eml"));
		deleteFile(StoragePaths.getStoragePath("offline"));
		deleteFile(StoragePaths.getStoragePath("partial_cache"));

		// The last target is the package-named folder directly under the external storage root,
		// joined as a File and passed on as a path string.
		File newService = new File(StoragePaths.getExternalRoot());
		File newAndroidData = new File(newService, StoragePaths.getPackageName());
		deleteFile(newAndroidData.getPath());
	}

	private void deleteFile(String from) {
		File f = new File(from);
		// Every path is wrapped in a File and handed to the shared FileDeleter's deleteTree.
		fileRemover.deleteTree(f);
	}
}
