/*
 * Moves stored POP3 and SMTP server settings from two fixed legacy host names to their
 * replacements, with SSL on.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.DefaultPorts;
import com.elmelia.ProtocolTypes;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;

public class MigrationTo85 extends BaseMigration {
    public MigrationTo85(Database database) {
        super(database);
    }

    public void migrate() {
        update_aol_settings(database);
    }

    public static void update_aol_settings(Database database) {
        // The host must match exactly, not by pattern; matching POP3 rows get the new host, the
        // POP3 SSL port and ssl set true.
        new QueryBuilder(database).
                update("usedSettings").
                whereEquals("protocol", (Object) ProtocolTypes.pop3Protocol).
                whereEquals("host", (Object) "incoming.verizon.net").
                set("host", "pop.verizon.net").
                set("port", DefaultPorts.pop3SslPort).
                set("ssl", true).
                execute();

        // SMTP rows get the same rewrite with the SMTP SSL port.
        new QueryBuilder(database).
                update("usedSettings").
                whereEquals("protocol", (Object) ProtocolTypes.smtpProtocol).
                whereEquals("host", (Object) "outgoing.verizon.net").
                set("host", "smtp.verizon.net").
                set("port", DefaultPorts.smtpSslPort).
                set("ssl", true).
                execute();
    }


}
