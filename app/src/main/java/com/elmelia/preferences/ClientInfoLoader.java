/*
 * Reads the uuid column of the client table into a ClientInfo, using the main database obtained
 * from ServiceLocator when the loader is constructed.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.RowReader;

public class ClientInfoLoader {
    private static final String tableName = "client";

    private Database database;

    {
        // This instance initializer runs on every construction, so ServiceLocator must already
        // provide DatabaseAccess at that point.
        DatabaseAccess databaseAccess = ServiceLocator.getService(DatabaseAccess.class);
        database = databaseAccess.getMainDatabase();
    }

    private QueryBuilder newQuery() {
        return new QueryBuilder(database);
    }

    public ClientInfo loadClient() {
        // readOne hands the cursor to the RowReader. Column 0 is uuid because it is the only
        // column selected.
        return newQuery() //
                .select("uuid") //
                .addColumn(tableName) //
                .readOne(new RowReader<ClientInfo>() {
                    public ClientInfo toClientInfo(Cursor c) {
                        ClientInfo r = new ClientInfo();
                        r.uuid = c.getString(0);
                        return r;
                    }

                    @Override
                    public ClientInfo read(Cursor c) {
                        return toClientInfo(c);
                    }
                });
    }
}
