/*
 * Adds spam-handling storage: verdict, sender-IP and training columns on offlineMailboxMessages,
 * new SpamTrainingTasks, SpamBlacklist and Purchases tables, and two spam-plugin preference flags.
 * Each step builds a TableBuilder and runs its statements, with alterStatements for existing
 * tables and createStatements for new ones. Verdict-typed defaults are turned into integer codes
 * with SpamVerdict.toCode before becoming column defaults; other defaults come straight from new
 * model objects. The spam columns and tables come first, then Purchases, then the preference
 * flags.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamBlacklistItem;
import com.elmelia.spam.SpamTrainingTask;
import com.elmelia.spam.SpamVerdict;

public class MigrationTo73 {
    private Database database;

    public MigrationTo73(Database database) {
        this.database = database;
    }

    public void migrate() {
        migrateSpamClassification();
        migrateSpamTrainingTasks();
        migrateSpamBlacklist();


        migratePurchases();

        migratePreferences();
    }

    private void migratePreferences() {
        Preferences target = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        b.addColumn("isSpamPluginAdvertised", target.isSpamPluginAdvertised);
        b.addColumn("isSpamPluginEnabled", target.isSpamPluginEnabled);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migrateSpamClassification() {
        OfflineMailboxMessage defaults = new OfflineMailboxMessage();
        TableBuilder b = new TableBuilder("offlineMailboxMessages");
        b.addTextColumn("senderIP");
        // toCode returns a boxed number that intValue unboxes, so each default verdict here and in
        // the five lines below must map to a non-null code.
        b.addColumn("spamClassIP", SpamVerdict.toCode(defaults.spamStatus).intValue());
        b.addColumn("spamClassContent", SpamVerdict.toCode(defaults.spamOverride).intValue());
        b.addColumn("spamClassSender", SpamVerdict.toCode(defaults.spamTraining).intValue());
        b.addColumn("spamClassActual", SpamVerdict.toCode(defaults.spamSource).intValue());
        b.addColumn("spamClassAggregate", SpamVerdict.toCode(defaults.spamLocal).intValue());
        b.addColumn("trainingSpamClass", SpamVerdict.toCode(defaults.spamRemote).intValue());
        b.addColumn("moved", defaults.moved);

        b.addColumn("pendingSpamTraining", defaults.pendingSpamTraining);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migrateSpamTrainingTasks() {
        SpamTrainingTask defaults = new SpamTrainingTask();

        TableBuilder b = new TableBuilder("SpamTrainingTasks");
        b.addIdColumn();
        b.addTextColumn("uid");
        // The target class is stored as an integer code, derived from a new task's default
        // verdict.
        b.addColumn("targetSpamClass", SpamVerdict.toCode(defaults.targetSpamClass).intValue());
        b.addColumn("deleteAfterTraining", defaults.deleteAfterTraining);

        for (String statement : b.createStatements()) {
            database.execSql(statement);
        }

    }

    private void migrateSpamBlacklist() {
        SpamBlacklistItem defaults = new SpamBlacklistItem();

        TableBuilder b = new TableBuilder("SpamBlacklist");
        b.addIdColumn();
        // type takes its default from a new SpamBlacklistItem; addressString and email get none.
        b.addColumn("type", defaults.type);
        b.addTextColumn("addressString");
        b.addTextColumn("email");
        b.addColumn("isAutoCreated", defaults.isAutoCreated);

        for (String statement : b.createStatements()) {
            database.execSql(statement);
        }

    }


    private void migratePurchases() {
        // Purchases takes no model defaults: besides its id it holds three text columns.
        TableBuilder b = new TableBuilder("Purchases");
        b.addIdColumn();
        b.addTextColumn("itemType");
        b.addTextColumn("originalJson");
        b.addTextColumn("signature");

        for (String statement : b.createStatements()) {
            database.execSql(statement);
        }

    }


}
