/*
 * Brings database files up to DATABASE_VERSION before they are opened. For the main database, the
 * highest-versioned backup in the data folder, if any, is upgraded and renamed to the main path;
 * otherwise, and for content, index and spam files, ItemFieldAccessor runs the matching migration
 * class on the path.
 */
package com.elmelia.database;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.StoragePaths;
import com.elmelia.database.migrations.main.UpgradeMigrations;

import java.io.File;

public class DatabaseMigrator {

	private static final String DATABASE_FOLDER = "database";

	public static void migrateMain(String mainDatabase, String dataFolder) {
		File latestBackup = findLatestBackup(dataFolder, DATABASE_FOLDER);
		if (latestBackup != null) {
			// The version taken from the file is a fallback; migrateFile prefers the version
			// stored inside the database when readVersion returns something other than -1.
			int version = DatabaseVersions.versionOf(latestBackup, DATABASE_FOLDER);
			migrateFile(latestBackup.getPath(), version);
			// Runs after migrateFile has closed the backup; a failed rename throws, leaving the
			// upgraded backup where it was.
			renameDatabase(latestBackup.getPath(), mainDatabase);
		} else
			runMainMigrations(mainDatabase);
	}

	public static void migrateContent() {
		runContentMigrations(StoragePaths.getContentDbPath());
	}

	public static void migrateIndex(String path) {
		runIndexMigrations(path);
	}

	public static void migrateSpam() {
		runSpamMigrations(StoragePaths.getSpamDbPath());
	}

	private static void renameDatabase(String from, String to) {
		File f = new File(from);
		if (!f.renameTo(new File(to)))
			throw new RuntimeException(String.format("Can't rename database from %s to %s.", from, to));
	}

	private static void migrateFile(String backupPath, int version) {
		logMigration("Open database %s", backupPath);
		Database db = openDatabase(backupPath);
		try {
			logMigration("Run migrations");
			int version2 = runMigrations(db);
			if (version2 != -1)
				version = version2;
			// Example: a backup at version 80 is upgraded by UpgradeMigrations from 80 to 87.
			UpgradeMigrations u = new UpgradeMigrations();
			u.migrate(db, version, DatabaseConstants.DATABASE_VERSION);
			logMigration("Migrations completed");
		} finally {
			logMigration("Close database");
			db.close();
		}
	}

	private static void runMainMigrations(String path) {
		ItemFieldAccessor.migrate(path, com.elmelia.database.migrations.main.UpgradeMigrations.class,
				DatabaseConstants.DATABASE_VERSION);
	}

	private static void runIndexMigrations(String path) {
		ItemFieldAccessor.migrate(path, com.elmelia.database.migrations.index.IndexMigrations.class,
				DatabaseConstants.DATABASE_VERSION);
	}

	private static void runContentMigrations(String path) {
		ItemFieldAccessor.migrate(path, com.elmelia.database.migrations.content.ContentMigrations.class,
				DatabaseConstants.DATABASE_VERSION);
	}

	private static void runSpamMigrations(String path) {
		ItemFieldAccessor.migrate(path, com.elmelia.database.migrations.spam.SpamMigrations.class,
				DatabaseConstants.DATABASE_VERSION);
	}

	private static int runMigrations(Database db) {
		return ItemFieldAccessor.readVersion(db);
	}

	// Picks the file in the folder with the highest version.
	private static File findLatestBackup(String folder, String fileName) {
		// Starting at -1 means files whose version is -1 or lower are never chosen and an empty or
		// missing folder yields null; on equal versions the first listed file wins.
		int bestVersion = -1;
		File d = new File(folder);
		File found = null;
		if (d.exists()) {
			File[] files = d.listFiles();
			// listFiles returns null on an I/O error or when the path is not a directory.
			if (files == null)
				files = new File[] {};
			for (File f : files) {
				int version = DatabaseVersions.versionOf(f, fileName);
				if (version > bestVersion) {
					found = f;
					bestVersion = version;
				}
			}
		}
		return found;
	}

	private static Database openDatabase(String path) {
		return ItemFieldAccessor.open(path);
	}

	private static void logMigration(String format, Object... args) {
		String msg = String.format(format, args);
		Track.it(msg, "Database");
	}

}
