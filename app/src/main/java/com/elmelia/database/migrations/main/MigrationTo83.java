/*
 * Adds archive and spam auto-move columns to accountPreferences, rewrites matching IMAP and SMTP
 * server settings in usedSettings, and clears one stored localhost preference value. The rewrites
 * sit in public static methods that take a Database, so they can run without a migration instance;
 * the instance methods pass the database field inherited from BaseMigration.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.DefaultPorts;
import com.elmelia.ProtocolTypes;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;

public class MigrationTo83 extends BaseMigration {

    public MigrationTo83(Database database) {
        super(database);
    }

    public void migrate() {
        migrateAccountPreferences();
        migrateYahooSettings();
        migrateEhloSettings();
    }

    private void migrateAccountPreferences() {
        AccountPreferences p = new AccountPreferences();

        TableBuilder b = new TableBuilder("accountPreferences");
        b.addTextColumn("archiveFolder");
        b.addTextColumn("archiveName");
        b.addColumn("spamAutoMove", p.spamAutoMove);

        for (String statement : b.alterStatements()) {
            database.execSql(statement);
        }
    }

    private void migrateYahooSettings() {
        update_yahoo_settings(database);
    }

    public static void update_yahoo_settings(Database database) {
        // Only IMAP rows whose host ends with the pattern's domain change: host becomes a fixed
        // name, port the IMAP SSL port, and ssl true; a bare domain with no subdomain does not
        // match the leading dot.
        new QueryBuilder(database).
                update("usedSettings").
                whereEquals("protocol", (Object) ProtocolTypes.imapProtocol).
                whereLike("host", "%.yahoo.com").
                set("host", "imap.mail.yahoo.com").
                set("port", DefaultPorts.imapSslPort).
                set("ssl", true).
                execute();

        // The same rewrite for SMTP rows, using the SMTP SSL port.
        new QueryBuilder(database).
                update("usedSettings").
                whereEquals("protocol", (Object) ProtocolTypes.smtpProtocol).
                whereLike("host", "%.yahoo.com").
                set("host", "smtp.mail.yahoo.com").
                set("port", DefaultPorts.smtpSslPort).
                set("ssl", true).
                execute();
    }

    private void migrateEhloSettings() {
        update_EHLO_settings(database);
    }

    public static void update_EHLO_settings(Database database) {
        // Rows whose localhost equals that exact literal get null instead; other values stay.
        new QueryBuilder(database).
                update("preferences").
                whereEquals("localhost", (Object) "com.flipdogsolutions").
                set("localhost", null).
                execute();
    }


}
