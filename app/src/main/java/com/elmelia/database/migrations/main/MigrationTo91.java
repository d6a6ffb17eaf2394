/*
 * Creates a Notifications table with an id column and two text columns, email and path, through
 * the builder's create statements.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo91 extends MigrationBase {
    public MigrationTo91(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        createNotificationsTable();
    }

    private void createNotificationsTable() {
        TableBuilder t = new TableBuilder("Notifications");

        t.addIdColumn();

        t.addTextColumn("email");
        t.addTextColumn("path");

        runIndexStatements(t);
    }
}
