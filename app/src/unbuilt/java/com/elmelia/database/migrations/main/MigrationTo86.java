/*
 * Adds crypto columns: signer, receiver and mode columns on messages, encrypted and signed flags
 * on offlineMailboxMessages, and a compose-screen preference. The first two steps hand their
 * TableBuilder to alterTable from BaseMigration; the preference step runs the alter statements
 * itself.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.crypto.PgpMode;
import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo86 extends BaseMigration {

    public MigrationTo86(Database database) {
        super(database);
    }

    public void migrate() {
        migrateMessages();
        migrateOfflineMailboxMessages();
        migratePreferences();
    }

    private void migrateMessages() {
        TableBuilder b = new TableBuilder("messages");
        b.addTextColumn("signers");
        b.addTextColumn("receivers");
        // Existing messages get the code of PgpMode.NONE as their crypto mode.
        b.addColumn("cryptoMode", PgpMode.NONE.getCode());

        alterTable(b);
    }

    private void migrateOfflineMailboxMessages() {
        TableBuilder b = new TableBuilder("offlineMailboxMessages");

        // Existing rows default to not encrypted and not signed.
        b.addColumn("encrypted", false);
        b.addColumn("signed", false);

        alterTable(b);
    }

    private void migratePreferences() {
        Preferences target = new Preferences();

        TableBuilder b = new TableBuilder("preferences");
        b.addColumn("showCryptoBarOnComposeScreen", target.showCryptoBarOnComposeScreen);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

}
