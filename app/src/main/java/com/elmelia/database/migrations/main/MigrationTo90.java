/*
 * Registers showNavigationDrawerOnOpen on preferences, using its Preferences default, and executes
 * the alter statements. It then sets oldCheckboxes to false in the preferences table.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo90 extends MigrationBase {
    public MigrationTo90(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        dropShowNavigationDrawerColumn();
        update_preferences_table();
    }

    private void dropShowNavigationDrawerColumn() {
        Preferences defaults = new Preferences();

        TableBuilder t = new TableBuilder("preferences");
        t.addColumn("showNavigationDrawerOnOpen", defaults.showNavigationDrawerOnOpen);

        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }

    public void update_preferences_table() {
        // There is no filter, so every preferences row is changed.
        query().table("preferences").
                set("oldCheckboxes", false).
                execute();
    }

    private ContentValuesWriter query() {
        return new ContentValuesWriter(database);
    }
}
