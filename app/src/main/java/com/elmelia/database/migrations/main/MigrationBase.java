/*
 * Shared base that holds the SqlDatabase and runs TableBuilder output or a ContentValuesWriter raw
 * query against it for subclasses.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationBase {
    protected SqlDatabase database;

    public MigrationBase(SqlDatabase database) {
        this.database = database;
    }

    /**
     * Executes the builder's alterStatements one by one, in the order they are returned.
     */
    protected void runStatements(TableBuilder t) {
        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }

    /**
     * Executes the builder's createStatements; subclasses call it after defining a new table with
     * an id column.
     */
    protected void runIndexStatements(TableBuilder t) {
        for (String statement : t.createStatements()) {
            database.execute(statement);
        }
    }

    /**
     * Hands the table name and column list to ContentValuesWriter.rawQuery and executes the result
     * at once.
     */
    protected void updateColumns(String tableName, String... columns) {
        new ContentValuesWriter(database).
            rawQuery(tableName, columns).
            execute();
    }
}
