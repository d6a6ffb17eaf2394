/*
 * RecordDao whose database is the main database from the DatabaseProvider service, fetched once at
 * construction.
 */
package com.jalnetor.dao.base;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;

public abstract class DatabaseRecordDao<T extends Record> extends RecordDao<T> {

	@Override
	protected Database createDatabase() {
		return ServiceLocator.get(DatabaseProvider.class).getMainDatabase();
	}

}
