/*
 * Adds crypto-related columns to three tables in a fixed sequence: messages,
 * offlineMailboxMessages, then preferences. The first two go through MigrationBase.runStatements.
 * The preference step runs its alter statements in its own loop, which does the same work.
 * Starting values are CryptoMode.NONE's value, false, and a fresh Preferences default.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.Preferences;

public class MigrationTo86 extends MigrationBase {
    public MigrationTo86(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        dropMessageCryptoColumns();

        dropOfflineCryptoColumns();

        dropCryptoBarPreference();
    }

    private void dropMessageCryptoColumns() {
        TableBuilder t = new TableBuilder("messages");
        // signers and receivers are added by type alone, with no default value given.
        t.addTextColumn("signers");
        t.addTextColumn("receivers");
        // Stores the enum's numeric value rather than the enum, so existing rows start as NONE.
        t.addColumn("cryptoMode", CryptoMode.NONE.getValue());

        runStatements(t);
    }

    private void dropOfflineCryptoColumns() {
        TableBuilder t = new TableBuilder("offlineMailboxMessages");
        t.addColumn("encrypted", false);
        t.addColumn("signed", false);

        runStatements(t);
    }

    private void dropCryptoBarPreference() {
        Preferences defaults = new Preferences();

        TableBuilder t = new TableBuilder("preferences");
        t.addColumn("showCryptoBarOnComposeScreen", defaults.showCryptoBarOnComposeScreen);

        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }
}
