/*
 * Registers backTwiceToExit on preferences, with the default from a new Preferences, and executes
 * each alter statement in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo92 extends MigrationBase {
    public MigrationTo92(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        dropBackTwiceToExitColumn();
    }

    private void dropBackTwiceToExitColumn() {
        Preferences defaults = new Preferences();

        TableBuilder t = new TableBuilder("preferences");
        t.addColumn("backTwiceToExit", defaults.backTwiceToExit);

        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }
}
