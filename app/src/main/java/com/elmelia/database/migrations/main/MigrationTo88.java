/*
 * Rewrites stored IMAP settings in usedSettings for hosts that match one LIKE pattern: the port
 * becomes the default IMAP SSL port, ssl is turned on and connectionType is set to 0.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.DefaultPorts;
import com.elmelia.Protocols;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;

public class MigrationTo88 extends MigrationBase {
    public MigrationTo88(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        update_gmx_settings(database);
    }

    public static void update_gmx_settings(SqlDatabase database) {
        // A row changes only if both the protocol filter and the host pattern match.
        new ContentValuesWriter(database).
                table("usedSettings").
                where("protocol", (Object) Protocols.IMAP).
                whereLike("host", "imap.gmx.%%").
                set("port", DefaultPorts.imapSslPort).
                set("ssl", true).
                set("connectionType", 0).
                execute();
    }
}
