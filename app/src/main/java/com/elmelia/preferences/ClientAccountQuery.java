/*
 * Reads the uuid column of the first row in the client table and returns it wrapped in a
 * SettingsValue built by ClientRowReader.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.SqlDatabase;

public class ClientAccountQuery {
    private static final String ACCOUNT_TYPE = "client";
    /**
     * Resolved through ServiceLocator once, when the object is created.
     */
    private SqlDatabase database = ServiceLocator.get(DatabaseProvider.class).getDatabase();

    public SettingsValue query() {
        return createQuery()
                .column("uuid")
                .table(ACCOUNT_TYPE)
                .readFirst(new ClientRowReader(this));
    }

    private ContentValuesWriter createQuery() {
        return new ContentValuesWriter(database);
    }
}
