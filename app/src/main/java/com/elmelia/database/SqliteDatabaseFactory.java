/*
 * Implements DatabaseOpener by opening the SQLite file through SqliteHelper and wrapping it as an
 * AndroidDatabase.
 */
package com.elmelia.database;

import android.database.sqlite.SQLiteDatabase;

public class SqliteDatabaseFactory implements DatabaseOpener {
    @Override
    public Database openDatabase(String path) {
        SQLiteDatabase db = SqliteHelper.openFile(path);
        return new AndroidDatabase(db);
    }
}
