/*
 * Adds columns to four existing tables: usedSettings, preferences, messages and
 * offlineMailboxMessages. Each step fills a TableBuilder, takes its alter statements and runs them
 * in turn; no table is created. Defaults are read from fresh model objects, so existing rows
 * receive the values a newly built object would hold.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.models.MessageDetails;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;

public class MigrationTo70 {
    private Database database;

    public MigrationTo70(Database database) {
        this.database = database;
    }

    public void migrate() {
        migrateUsedSettings();
        migratePreferences();
        migrateMessages();
        migrateOfflineMailboxMessages();
    }

    private void migrateUsedSettings() {
        // A new ProviderSettings supplies defaults for isOffice365, autoDiscover and
        // discoveredHost.
        ProviderSettings t = new ProviderSettings();

        TableBuilder b = new TableBuilder("usedSettings");
        b.addColumn("isOffice365", t.isOffice365);
        b.addColumn("autoDiscover", t.autoDiscover);
        b.addColumn("discoveredHost", t.discoveredHost);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }

    }

    private void migratePreferences() {
        Preferences target = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        b.addColumn("showGroupingByDate", target.showGroupingByDate);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migrateMessages() {
        // The importance column's default comes from this object's sendMode field.
        MessageDetails target = new MessageDetails();

        TableBuilder b = new TableBuilder("messages");
        b.addColumn("importance", target.sendMode);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migrateOfflineMailboxMessages() {
        OfflineMailboxMessage target = new OfflineMailboxMessage();

        TableBuilder b = new TableBuilder("offlineMailboxMessages");
        b.addColumn("importance", target.importance);
        // itemClass is added with no default value passed.
        b.addTextColumn("itemClass");

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }

    }


}
