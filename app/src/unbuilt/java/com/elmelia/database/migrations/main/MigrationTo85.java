/*
 * Moves stored POP3 and SMTP settings in usedSettings from two old host names to new ones,
 * switching each to its SSL port with ssl on.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.ExchangeDefaults;
import com.elmelia.Protocols;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;

public class MigrationTo85 extends MigrationBase {
    public MigrationTo85(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        update_aol_settings(database);
    }

    public static void update_aol_settings(SqlDatabase database) {
        // Matches protocol and host exactly, not with LIKE, so only rows with this precise host
        // string change.
        new ContentValuesWriter(database).
                table("usedSettings").
                where("protocol", (Object) Protocols.POP3).
                where("host", (Object) "incoming.verizon.net").
                set("host", "pop.verizon.net").
                set("port", ExchangeDefaults.POP3_SSL_PORT).
                set("ssl", true).
                execute();

        // Runs as a separate update with its own writer; its SMTP filter means no row is changed
        // by both updates.
        new ContentValuesWriter(database).
                table("usedSettings").
                where("protocol", (Object) Protocols.SMTP).
                where("host", (Object) "outgoing.verizon.net").
                set("host", "smtp.verizon.net").
                set("port", ExchangeDefaults.SMTP_SSL_PORT).
                set("ssl", true).
                execute();
    }
}
