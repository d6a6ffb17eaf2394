/*
 * Registers showSentHavingReports on preferences, with its starting value taken from a new
 * Preferences, and executes the resulting alter statements one by one.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo80 {
    private SqlDatabase database;

    public MigrationTo80(SqlDatabase database) {
        this.database = database;
    }

    public void migrate() {
        dropSentHavingReportsColumn();
    }

    private void dropSentHavingReportsColumn() {
        // The fresh instance supplies only the default value for the new column cells.
        Preferences defaults = new Preferences();

        TableBuilder t = new TableBuilder("preferences");
        t.addColumn("showSentHavingReports", defaults.showSentHavingReports);


        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }
}
