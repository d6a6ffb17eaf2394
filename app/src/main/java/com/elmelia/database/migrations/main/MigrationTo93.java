/*
 * Registers nativeAdRow on preferences, with the default from a new Preferences, and executes each
 * alter statement in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo93 extends MigrationBase {
    public MigrationTo93(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        dropNativeAdRowColumn();
    }

    private void dropNativeAdRowColumn() {
        Preferences defaults = new Preferences();

        TableBuilder t = new TableBuilder("preferences");
        t.addColumn("nativeAdRow", defaults.nativeAdRow);

        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }
}
