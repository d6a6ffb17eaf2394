package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.Database;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.newmail.NotificationRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes the duplicate rows of the record tables: a row that repeats another one in every column
 * but id is deleted, the row with the lowest id stays.
 */
public class MigrationTo106 extends MigrationBase {
    public MigrationTo106(Database database) {
        super(database);
    }

    public void migrate() {
        remove_duplicates((Database) database);
    }

    public static void remove_duplicates(Database database) {
        Class<?>[] rowClasses = {PeopleRow.class, SpecialFolderRow.class, FolderRow.class, NotificationRow.class};
        for (Class<?> rowClass : rowClasses) {
            String table = OrmHelper.getTableName(rowClass);
            List<String> columns = readColumns(database, table);
            // A table that does not exist yet has no columns and nothing to remove.
            if (columns.isEmpty()) {
                continue;
            }
            StringBuilder groupBy = new StringBuilder();
            for (String column : columns) {
                if (groupBy.length() > 0) {
                    groupBy.append(", ");
                }
                groupBy.append("[").append(column).append("]");
            }
            database.execute("DELETE FROM [" + table + "] WHERE id NOT IN (SELECT MIN(id) FROM [" + table
                    + "] GROUP BY " + groupBy + ")");
        }
    }

    /**
     * The table's columns except id.
     */
    private static List<String> readColumns(Database database, String table) {
        List<String> columns = new ArrayList<String>();
        Cursor c = database.rawQuery("PRAGMA table_info([" + table + "])");
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                String name = c.getString(nameIndex);
                if (!name.equals("id")) {
                    columns.add(name);
                }
            }
        } finally {
            c.close();
        }
        return columns;
    }
}
