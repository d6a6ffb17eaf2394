/*
 * Upgrades the schema by creating the RecentFolders and DraftsPendingDelete tables and adding
 * draft-sync columns to messages, accountPreferences and preferences. Each step fills a
 * TableBuilder with columns, takes its create or alter statements and runs them one by one through
 * the shared Database. Column defaults come from freshly built model objects, so existing rows
 * start with the values a new object holds. BindingGuid.resetBinding runs between the folder table
 * and the preference columns.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.BindingGuid;
import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.drafts.AccountInfo;
import com.elmelia.models.ComposeState;
import com.elmelia.preferences.Preferences;

public class MigrationTo68 {
    private Database database;

    public MigrationTo68(Database database) {
        this.database = database;
    }

    public void migrate() {
        migrateDraftsPendingDelete();
        migrateMessages();
        migrateAccountPreferences();
        migrateRecentFolders();
        BindingGuid.resetBinding(database);
        migratePreferences();
    }

    private void migrateRecentFolders() {
        TableBuilder b = new TableBuilder("RecentFolders");
        b.addIdColumn();
        b.addTextColumn("email");
        b.addTextColumn("path");
        b.addTextColumn("name");
        b.addTimestampColumn("Timestamp");

        for (String statement : b.createStatements()) {
            database.execSql(statement);
        }

    }


    private void migrateDraftsPendingDelete() {
        // Used only to read the default flags for the two error columns below.
        AccountInfo defaults = new AccountInfo();

        TableBuilder b = new TableBuilder("DraftsPendingDelete");
        b.addIdColumn();
        b.addTextColumn("email");
        b.addTextColumn("path");
        b.addTextColumn("remoteUid");
        b.addColumn("isNetworkError", defaults.isNetworkError);
        b.addColumn("isPermanentError", defaults.isPermanentError);

        for (String statement : b.createStatements()) {
            database.execSql(statement);
        }

    }


    private void migrateMessages() {
        // A fresh ComposeState supplies the defaults for the two draft version columns; the text
        // columns get no default.
        ComposeState d = new ComposeState();

        TableBuilder b = new TableBuilder("messages");
        b.addTextColumn("draftBelongsToAccount");
        b.addTextColumn("draftInReplyTo");
        b.addColumn("localDraftVersion", d.priority);
        b.addColumn("remoteDraftVersion", d.encoding);
        b.addTextColumn("remoteDraftEmail");
        b.addTextColumn("remoteDraftPath");
        b.addTextColumn("remoteDraftUid");

        // alterStatements adds the columns to the existing messages table rather than creating it.
        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migrateAccountPreferences() {
        TableBuilder b = new TableBuilder("accountPreferences");
        b.addTextColumn("draftsName");

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migratePreferences() {
        // syncDraftsOnWifi and syncDraftsOn3G start with the values a new Preferences object
        // holds.
        Preferences target = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        b.addColumn("syncDraftsOnWifi", target.syncDraftsOnWifi);
        b.addColumn("syncDraftsOn3G", target.syncDraftsOn3G);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }


}
