/*
 * Creates CryptoPreferences, then adds a cryptoMode column to both preferences and
 * accountPreferences. The new table goes through createStatements and the two columns through
 * alterStatements. Each column takes its starting value from getValue on the matching defaults
 * object, Preferences or AccountPreferences.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;

public class MigrationTo94 extends MigrationBase {
    public MigrationTo94(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        createCryptoPreferencesTable();

        dropCryptoModePreference();

        dropAccountCryptoModeColumn();
    }

    private void createCryptoPreferencesTable() {
        TableBuilder t = new TableBuilder("CryptoPreferences");

        t.addIdColumn();

        t.addTextColumn("email");
        t.addIntegerColumn("mode");
        t.addTextColumn("signers");

        // Same work as MigrationBase.runIndexStatements, done here with a local loop.
        for (String statement : t.createStatements()) {
            database.execute(statement);
        }
    }

    private void dropCryptoModePreference() {
        Preferences defaults = new Preferences();

        TableBuilder t = new TableBuilder("preferences");
        // Stores the enum's numeric value, so existing rows start with the default mode.
        t.addColumn("cryptoMode", defaults.cryptoMode.getValue());

        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }

    private void dropAccountCryptoModeColumn() {
        AccountPreferences defaults = new AccountPreferences();

        TableBuilder t = new TableBuilder("accountPreferences");
        t.addColumn("cryptoMode", defaults.cryptoMode.getValue());

        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }
}
