/*
 * Adds missing columns to three tables, each through its own TableBuilder passed to runStatements,
 * so every statement names the right table. Defaults come from fresh AccountPreferences and
 * ProviderSettings objects. TEXT and date columns get none and read NULL in existing rows.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;

/**
 * Adds the columns that AccountPreferencesDao, AttachmentRepository and ProviderSettingsTable
 * read and write and no earlier migration creates, with the values of a fresh AccountPreferences
 * or ProviderSettings as their defaults.
 */
public class MigrationTo109 extends MigrationBase {
    public MigrationTo109(Database database) {
        super(database);
    }

    public void migrate() {
        AccountPreferences defaults = new AccountPreferences();

        TableBuilder t = new TableBuilder("accountPreferences");
        t.addColumn("requestReadReceipt", defaults.requestReadReceipt);
        t.addColumn("encryptByDefault", defaults.encryptByDefault);
        t.addColumn("signByDefault", defaults.signByDefault);
        t.addTextColumn("hierarchyDelimiter");
        t.addTextColumn("defaultComposeAccount");
        t.addColumn("canUndoSent", defaults.canUndoSent);
        runStatements(t);

        TableBuilder a = new TableBuilder("attachments");
        a.addTextColumn("contentTransferEncoding");
        // The int literal selects the INTEGER overload, giving ALTER TABLE attachments ADD
        // [ordinal] INTEGER DEFAULT -1. Attachments stored before this step therefore read ordinal
        // -1.
        a.addColumn("ordinal", -1);
        runStatements(a);

        ProviderSettings settings = new ProviderSettings();
        TableBuilder u = new TableBuilder("usedSettings");
        u.addColumn("isAuthToken", settings.isAuthToken);
        u.addTextColumn("accessToken");
        u.addTextColumn("refreshToken");
        u.addDateColumn("expiry");
        u.addColumn("oauthProviderId", settings.oauthProviderId);
        runStatements(u);
    }
}
