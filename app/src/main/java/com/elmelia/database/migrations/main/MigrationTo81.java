/*
 * Registers two columns, showSentInConversations and isSPenDevice, on preferences and executes the
 * alter statements one by one.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo81 {
    private SqlDatabase database;

    public MigrationTo81(SqlDatabase database) {
        this.database = database;
    }

    public void migrate() {
        dropSentInConversationsColumns();
    }

    private void dropSentInConversationsColumns() {
        // Both starting values come from this single new Preferences instance.
        Preferences defaults = new Preferences();

        TableBuilder t = new TableBuilder("preferences");
        t.addColumn("showSentInConversations", defaults.showSentInConversations);
        t.addColumn("isSPenDevice", defaults.isSPenDevice);


        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }
}
