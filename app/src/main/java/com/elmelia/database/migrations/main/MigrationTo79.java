/*
 * Adds thread and delivery-report columns to messages and offlineMailboxMessages, creates the
 * Dispositions table, and adds columns to accountPreferences and usedSettings. Two data updates
 * follow their schema steps: one writes the model's limitDaysToPreload default into every
 * accountPreferences row, the other turns on pop3beforeSmtp for SMTP settings whose host matches a
 * fixed pattern. Column defaults come from fresh model objects, and each schema step runs the
 * alter or create statements a TableBuilder yields.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.ProtocolTypes;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableBuilder;
import com.elmelia.dsn.Disposition;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.models.MessageDetails;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;

public class MigrationTo79 {
    private Database database;

    public MigrationTo79(Database database) {
        this.database = database;
    }

    public void migrate() {
        migrateMessages();
        migrateOfflineMailboxMessages();
        migrateDispositions();

        migrateAccountPreferences();
        migrateAccountPreferenceDefaults();


        // The pop3beforeSmtp column must be added before the next call writes to it.
        migrateUsedSettings();
        updateVerizonPop3Settings();
    }

    private void migrateAccountPreferenceDefaults() {
        AccountPreferences p = new AccountPreferences();
        // No where clause, so every accountPreferences row is overwritten with the default,
        // whatever value it held before.
        newQuery().
                update("accountPreferences").
                set("limitDaysToPreload", p.limitDaysToPreload).
                execute();
    }

    private void migrateAccountPreferences() {
        AccountPreferences p = new AccountPreferences();

        TableBuilder b = new TableBuilder("accountPreferences");
        b.addColumn("requestDeliveryReport", p.requestDeliveryReport);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migrateMessages() {
        MessageDetails target = new MessageDetails();

        TableBuilder b = new TableBuilder("messages");
        // threadId is added with no default value passed.
        b.addIntegerColumn("threadId");

        // These defaults come from MessageDetails fields named differently from the columns:
        // isHtml for seen, isReplied for flagged, isSecure for requestDeliveryReport and
        // hasAttachment for hasDeliveryReports.
        b.addColumn("seen", target.isHtml);
        b.addColumn("flagged", target.isReplied);
        b.addDateColumn("dispositionDate");
        b.addColumn("requestDeliveryReport", target.isSecure);
        b.addColumn("hasDeliveryReports", target.hasAttachment);

        b.addTextColumn("email");

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migrateOfflineMailboxMessages() {
        OfflineMailboxMessage target = new OfflineMailboxMessage();

        TableBuilder b = new TableBuilder("offlineMailboxMessages");
        b.addColumn("isDispositionReport", target.deleted);
        b.addTextColumn("sentMessageId");

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migrateDispositions() {
        // Only seen takes a model default; the other Dispositions columns are created without one.
        Disposition target = new Disposition();

        TableBuilder b = new TableBuilder("Dispositions");
        b.addIdColumn();
        b.addTextColumn("email");
        b.addTextColumn("sentMessageId");
        b.addTextColumn("messageId");
        b.addTextColumn("address");
        b.addIntegerColumn("disposition");
        b.addDateColumn("date");

        b.addColumn("seen", target.seen);
        b.addTextColumn("recipientDSN");

        for (String statement : b.createStatements()) {
            database.execSql(statement);
        }
    }

    private QueryBuilder newQuery() {
        return new QueryBuilder(database);
    }


    private void migrateUsedSettings() {
        ProviderSettings t = new ProviderSettings();

        TableBuilder b = new TableBuilder("usedSettings");
        b.addColumn("pop3beforeSmtp", t.pop3beforeSmtp);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }


    private void updateVerizonPop3Settings() {
        // Only rows matching both conditions change; the LIKE pattern needs a dot on each side of
        // the middle label, so a host that merely starts with that label is left as it is.
        newQuery().
                update("usedSettings").
                set("pop3beforeSmtp", true).
                whereEquals("protocol", (Object) ProtocolTypes.smtpProtocol).
                whereLike("host", "%.verizon.%").
                execute();
    }


}
