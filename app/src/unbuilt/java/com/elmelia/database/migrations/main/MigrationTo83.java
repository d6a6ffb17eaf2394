/*
 * Adds archive and spam columns to accountPreferences, rewrites server settings for hosts that
 * match one pattern, and clears one fixed localhost value in preferences. migrate runs the column
 * step first, then the two data updates. The public static update methods take the database
 * directly, so they need no instance; the private wrappers pass the inherited field.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.ExchangeDefaults;
import com.elmelia.Protocols;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;

public class MigrationTo83 extends MigrationBase {
    public MigrationTo83(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        dropAccountArchiveColumns();
        migrateYahooSettings();
        migrateEhloSettings();
    }

    private void dropAccountArchiveColumns() {
        AccountPreferences defaults = new AccountPreferences();

        TableBuilder t = new TableBuilder("accountPreferences");
        // The archive columns are added by type alone; spamAutoMove takes its default from
        // AccountPreferences.
        t.addTextColumn("archiveFolder");
        t.addTextColumn("archiveName");
        t.addColumn("spamAutoMove", defaults.spamAutoMove);

        for(String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }

    private void migrateYahooSettings() {
        update_yahoo_settings(database);
    }

    public static void update_yahoo_settings(SqlDatabase database) {
        // Every IMAP row whose host matches the pattern is pointed at one host with the IMAP SSL
        // port and ssl on. The new host itself matches the pattern, so running this again rewrites
        // the same values.
        new ContentValuesWriter(database).
                table("usedSettings").
                where("protocol", (Object) Protocols.IMAP).
                whereLike("host", "%.yahoo.com").
                set("host", "imap.mail.yahoo.com").
                set("port", ExchangeDefaults.IMAP_SSL_PORT).
                set("ssl", true).
                execute();

        // The same rewrite for SMTP rows, with the SMTP SSL port. The protocol filter keeps each
        // update off the other's rows.
        new ContentValuesWriter(database).
                table("usedSettings").
                where("protocol", (Object) Protocols.SMTP).
                whereLike("host", "%.yahoo.com").
                set("host", "smtp.mail.yahoo.com").
                set("port", ExchangeDefaults.SMTP_SSL_PORT).
                set("ssl", true).
                execute();
    }

    private void migrateEhloSettings() {
        update_EHLO_settings(database);
    }

    public static void update_EHLO_settings(SqlDatabase database) {
        // Only rows holding exactly this string are reset to null; any other localhost value is
        // kept.
        new ContentValuesWriter(database).
                table("preferences").
                where("localhost", (Object) "com.examplesoft").
                set("localhost", null).
                execute();
    }
}
