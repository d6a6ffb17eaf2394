/*
 * Opens SQLite files by name under the app's database directory or by full path, creating missing
 * files and directories; registered test names are made to fail on open.
 */
package com.elmelia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;

import java.io.File;
import java.util.Set;

public class DatabaseFiles {

	// Database file names that fail to open on purpose.
	private static Set<String> databaseNames = CollectionUtils.newSet();

	/**
	 * Matched against the file name only, so a registered name blocks that file in any directory.
	 */
	public static void addTestDatabaseName(String name) {
		databaseNames.add(name);
	}

	public static SQLiteDatabase openNamedDatabase(String name) {
		Context context = ServiceLocator.get(Context.class);
		File file = context.getDatabasePath(name);
		return openDatabaseFile(file.getPath());
	}

	public static SQLiteDatabase openDatabaseFile(String filePath) {
		File file = new File(filePath);
		// filePath must have a parent directory, since getParentFile is dereferenced; creating it
		// first lets openOrCreateDatabase make the file.
		file.getParentFile().mkdirs();
		if (databaseNames.contains(file.getName()))
			throw new SQLiteException("TEST");
		SQLiteDatabase database;
		try {
			// Opening read-write throws SQLiteException when the file does not exist, and the
			// fallback then creates it.
			database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		}
		return database;
	}

}
