package com.elmelia.database;

import com.jalnetor.commons.di.ServiceLocator;

public class DatabaseAccess {
	/**
	 * Both methods return the main database of the registered DatabaseProvider.
	 */
	public static Database getMainDatabase() {
		return getDatabase();
	}

	public static Database getDatabase() {
		return ServiceLocator.get(DatabaseProvider.class).getMainDatabase();
	}
}
