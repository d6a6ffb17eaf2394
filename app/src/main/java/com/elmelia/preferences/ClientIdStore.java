/*
 * Reads the client identifier by selecting the uuid column from the client table and mapping the
 * first row with ClientIdReader. The database comes from the service locator when the store is
 * constructed.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.QueryBuilder;

public class ClientIdStore {
	private static final String TABLE_NAME = "client";
	private Database db;

	public ClientIdStore() {
		DatabaseProvider databaseProvider = ServiceLocator.get(DatabaseProvider.class);
		db = databaseProvider.getDatabase();
	}

	public ClientId readClientId() {
		return query()
			.select("uuid")
			.from(TABLE_NAME)
			.readFirst(new ClientIdReader(this));
	}

	private QueryBuilder query() {
		return new QueryBuilder(db);
	}
}
