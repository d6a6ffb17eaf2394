package com.elmelia.database.migrations.main;

import com.jalnetor.support.SqliteTableUtils;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;

import java.util.List;

/**
 * Rebuilds offlineMailboxMessages with an AUTOINCREMENT id (SqliteTableUtils.recreateTable), so
 * that sqlite_sequence keeps the highest id the table gave, which DatabaseProvider's check of the
 * content database reads. The old table, left as "tmp", is dropped with its indexes; they are made
 * again on the new table.
 */
public class MigrationTo127 extends MigrationBase {
    public MigrationTo127(Database database) {
        super(database);
    }

    public void migrate() {
        Database db = (Database) database;
        List<String> indexes = new QueryBuilder(db).addColumn("sqlite_master").whereEquals("type", "index")
                .whereEquals("tbl_name", "offlineMailboxMessages").whereNotNull("sql").select("sql").toList(Readers.STRING);
        SqliteTableUtils.recreateTable(db, "offlineMailboxMessages");
        SqliteTableUtils.dropTable(db, "tmp");
        for (String index : indexes) {
            database.execute(index);
        }
    }
}
