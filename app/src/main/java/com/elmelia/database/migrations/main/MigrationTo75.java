/*
 * Adds an accountId column to usedSettings, three display columns to preferences and a spam column
 * to filters. Each step runs the alter statements a TableBuilder produces, with defaults from new
 * Preferences and SearchCriteria objects.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;
import com.elmelia.filter.SearchCriteria;

public class MigrationTo75 {
    private Database database;

    public MigrationTo75(Database database) {
        this.database = database;
    }

    public void migrate() {
        migrateUsedSettings();
        migratePreferences();
        migrateFilters();
    }

    private void migrateUsedSettings() {
        TableBuilder b = new TableBuilder("usedSettings");
        // Unlike the addColumn calls, no default value is passed for accountId.
        b.addIntegerColumn("accountId");

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migratePreferences() {
        // Supplies starting values for isMobileView, isColorBlindMode and subjectColor.
        Preferences r = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        b.addColumn("isMobileView", r.isMobileView);
        b.addColumn("isColorBlindMode", r.isColorBlindMode);
        b.addColumn("subjectColor", r.subjectColor);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migrateFilters() {
        // SearchCriteria supplies the initial spam value for existing filter rows.
        SearchCriteria def = new SearchCriteria();

        TableBuilder b = new TableBuilder("filters");
        b.addColumn("spam", def.spam);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

}
