/*
 * Gets its database from the DatabaseProvider registered in ServiceLocator. EntityDao's
 * constructor calls openDatabase, so the provider must be registered before any subclass is
 * constructed.
 */
package com.jalnetor.database.dao;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;

public abstract class ProviderEntityDao<T extends Entity> extends EntityDao<T> {
	@Override
	protected Database openDatabase() {
		return ServiceLocator.get(DatabaseProvider.class).getDatabase();
	}
}
