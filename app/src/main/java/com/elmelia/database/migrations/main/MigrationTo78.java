/*
 * Registers display-related columns on the preferences table, then fills them from older settings.
 * migrate has to run the column step first, because addDisplayDefaults writes boldMode and
 * dividersMode, and those are registered in dropPreferenceColumns. A fresh Preferences instance
 * supplies each column's starting value. Each update builds its own ContentValuesWriter through
 * query().
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo78 {
    private SqlDatabase database;

    public MigrationTo78(SqlDatabase database) {
        this.database = database;
    }

    public void migrate() {
        dropPreferenceColumns();

        addDisplayDefaults();
    }

    /**
     * Each update touches only rows that match its where value, so rows with other values keep
     * what they had.
     */
    private void addDisplayDefaults() {
        Preferences preferences = new Preferences();

        // Example: a row with subjectColor -1 gets the Preferences default color, while a row
        // holding any other color is left alone.
        query().
                table("preferences").
                where("subjectColor", -1).
                set("subjectColor", preferences.subjectColor).
                execute();
        // Maps the old boolean to mode 1; rows where bold is not true keep whatever boldMode they
        // already had.
        query().
                table("preferences").
                where("bold", true).
                set("boldMode", 1).
                execute();
        query().
                table("preferences").
                where("dividers", true).
                set("dividersMode", 1).
                execute();
    }

    private void dropPreferenceColumns() {
        Preferences preferences = new Preferences();

        TableBuilder t = new TableBuilder("preferences");
        t.addColumn("boldMode", preferences.boldMode);
        t.addColumn("dividersMode", preferences.dividersMode);
        t.addColumn("checkBoxesOnLeftSide", preferences.checkBoxesOnLeftSide);
        t.addColumn("autoExpandReceiversInView", preferences.autoExpandReceiversInView);
        t.addColumn("composeShowDividers", preferences.composeShowDividers);
        t.addColumn("alwayShowTime", preferences.alwayShowTime);
        t.addColumn("composeDefaultColor", preferences.composeDefaultColor);

        t.addColumn("localhost", preferences.localhost);

        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }

    /**
     * Returns a new writer on every call, so no table, filter or value carries over from one
     * update to the next.
     */
    private ContentValuesWriter query() {
        return new ContentValuesWriter(database);
    }
}
