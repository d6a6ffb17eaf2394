/*
 * Gets the main database from the DatabaseProvider registered with the service locator; both
 * methods do the same.
 */
package com.elmelia.database;

import com.jalnetor.commons.di.ServiceLocator;

public class DatabaseLocator {
    public static Database getMainDatabase() {
        return lookupMainDatabase();
    }

    public static Database lookupMainDatabase() {
        return ServiceLocator.get(DatabaseProvider.class).getMainDatabase();
    }
}
