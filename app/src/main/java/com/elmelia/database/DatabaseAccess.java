/*
 * Static shortcuts that look up the DatabaseProvider in ServiceLocator on every call and forward
 * to it; getMainDatabase and getDatabase return the same main database.
 */
package com.elmelia.database;

import com.jalnetor.commons.di.ServiceLocator;

public class DatabaseAccess {
	public static Database getMainDatabase() {
		return getDatabase();
	}

	public static Database getDatabase() {
		return ServiceLocator.get(DatabaseProvider.class).getMainDatabase();
	}

	public static Database getContentDatabase() {
		return ServiceLocator.get(DatabaseProvider.class).getContentDatabase();
	}

	public static Database openDatabase(String path) {
		return ServiceLocator.get(DatabaseProvider.class).openDatabase(path);
	}
}
