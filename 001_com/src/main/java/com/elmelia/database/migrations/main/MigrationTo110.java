package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.providers.ProviderSettings;

/**
 * Adds the sign-in token columns of usedSettings that ProviderSettingsCache writes with every
 * server setting (AccountColumns) and no earlier migration creates, with the values of a fresh
 * ProviderSettings as their defaults.
 */
public class MigrationTo110 extends MigrationBase {
    public MigrationTo110(Database database) {
        super(database);
    }

    public void migrate() {
        ProviderSettings defaults = new ProviderSettings();

        TableBuilder t = new TableBuilder("usedSettings");
        t.addColumn("isAuthToken", defaults.isAuthToken);
        t.addTextColumn("accessToken");
        t.addTextColumn("refreshToken");
        t.addDateColumn("expiry");
        t.addColumn("oauthProviderId", defaults.oauthProviderId);
        runStatements(t);
    }
}
