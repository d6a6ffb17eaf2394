/*
 * Base for holders that fetch the event dispatcher, DatabaseManager and SearchIndex from
 * ServiceLocator when constructed, so all three must be registered first; resetCaches drops the
 * cached content database and closes the current search index.
 */
package com.elmelia.database;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.elmelia.cleanup.SearchIndex;

public class DatabaseHolderBase {

	private DatabaseManager mainDatabaseHolder;

	private EventDispatcher factory;

	private SearchIndex prefs;

	protected void onReset() {
	}

	public DatabaseHolderBase() {
		this.factory = ServiceLocator.get(EventDispatcher.class);
		this.mainDatabaseHolder = ServiceLocator.get(DatabaseManager.class);
		this.prefs = ServiceLocator.get(SearchIndex.class);
		initialize();
	}

	private void initialize() {
	}

	protected void resetCaches() {
		mainDatabaseHolder.resetContentDatabase();
		prefs.closeCurrent();
	}

}
