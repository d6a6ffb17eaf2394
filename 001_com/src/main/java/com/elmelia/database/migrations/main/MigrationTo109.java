package com.elmelia.database.migrations.main;

import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;

/**
 * Adds the columns that AccountPreferencesDao and AttachmentRepository read and write and no
 * earlier migration creates, with the values of a fresh AccountPreferences as their defaults.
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
        runStatements(a);
    }
}
