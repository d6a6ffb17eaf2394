/*
 * Registers hideZoomButtons and navigateUsingVolume on preferences, using defaults from a new
 * Preferences, and executes the alter statements in order.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo84 {
    private SqlDatabase database;

    public MigrationTo84(SqlDatabase database) {
        this.database = database;
    }

    public void migrate() {
        dropZoomAndVolumeColumns();
    }

    private void dropZoomAndVolumeColumns() {
        Preferences defaults = new Preferences();

        TableBuilder t = new TableBuilder("preferences");
        t.addColumn("hideZoomButtons", defaults.hideZoomButtons);
        t.addColumn("navigateUsingVolume", defaults.navigateUsingVolume);

        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }
}
