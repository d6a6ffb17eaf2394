/*
 * Adds an ordering column to accounts and bookmarks and fills it, registers preference columns,
 * creates NonSpam, and tidies preference and RecentFolders data. migrate runs the column additions
 * before the update_ methods, because those methods write ordering values and preference columns.
 * Every read and write goes through a new ContentValuesWriter from query(). Only the ordering
 * updates filter by id; the preference updates change all rows.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.ActionType;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.QueryResultType;
import com.elmelia.preferences.Preferences;

import java.util.Date;

public class MigrationTo89 extends MigrationBase {
    public MigrationTo89(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        addAccountsOrdering();

        addBookmarksOrdering();

        dropSlotPreferenceColumns();

        createNonSpamTable();

        update_preferences_table();

        update_accounts_table();

        update_bookmarks_table();

        resetRecentFoldersTimestamp();
    }

    private void resetRecentFoldersTimestamp() {
        // One Date is taken before the update, so every row fixed in this call gets the same
        // timestamp.
        Date timestamp = new Date();
        query().table("RecentFolders").
                where("Timestamp", (byte[]) null).
                set("Timestamp", timestamp).
                execute();
    }

    private void createNonSpamTable() {
        TableBuilder t = new TableBuilder("NonSpam");

        t.addIdColumn();

        t.addTextColumn("messageId");
        t.addDateColumn("timestamp");

        runIndexStatements(t);
    }

    private void addAccountsOrdering() {
        TableBuilder t = new TableBuilder("accounts");
        t.addColumn("ordering", 0);

        runStatements(t);
    }

    private void addBookmarksOrdering() {
        TableBuilder t = new TableBuilder("bookmarks");
        t.addColumn("ordering", 0);

        runStatements(t);
    }

    private void dropSlotPreferenceColumns() {
        Preferences defaults = new Preferences();

        TableBuilder t = new TableBuilder("preferences");

        t.addColumn("accent", defaults.accent);
        // Slot defaults are stored as their integer code from ActionType.toInteger.
        t.addColumn("slot0", ActionType.toInteger(defaults.slot0).intValue());
        t.addColumn("slot1", ActionType.toInteger(defaults.slot1).intValue());
        t.addColumn("slot2", ActionType.toInteger(defaults.slot2).intValue());

        t.addColumn("showFlagsColumn", defaults.showFlagsColumn);

        t.addColumn("showSeenColumn", defaults.showSeenColumn);

        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }

    public void update_preferences_table() {
        // There is no where clause, so every preferences row gets true.
        query().table("preferences").
                set("checkBoxesOnLeftSide", true).
                execute();

        Integer bits = query().table("preferences").
                columns("bits").
                readFirst(QueryResultType.INTEGER);

        // When readFirst returns null, nothing is written.
        if (bits != null) { // if exists
            int outlookBit = 1;

            // Clears only the lowest bit: 5 (binary 101) becomes 4 (100), while 4 stays 4.
            bits = bits & ~outlookBit;
            // Writes the value read from the first row back to every row, since no filter is set.
            query().table("preferences").
                    set("bits", bits).
                    execute();
        }
    }

    public void update_accounts_table() {
        // Numbers start at 1 and follow the order readAll returns, with no sort applied. Example:
        // ids 7, 3 and 9 read in that order get 1, 2 and 3.
        int ordering = 1;

        for (Integer id : query().table("accounts").
                columns("id").
                readAll(QueryResultType.INTEGER)) {
            query().table("accounts").
                    where("id", id).
                    set("ordering", ordering).
                    execute();
            ordering++;
        }
    }

    public void update_bookmarks_table() {
        int ordering = 1;

        // Sorting by name first means bookmarks are numbered in name order, so the first name gets
        // 1.
        for (Integer id : query().table("bookmarks").orderBy("name").
                columns("id").
                readAll(QueryResultType.INTEGER)) {
            query().table("bookmarks").
                    where("id", id).
                    set("ordering", ordering).
                    execute();
            ordering++;
        }
    }

    /**
     * Each call yields an independent writer; no query state is shared between calls.
     */
    private ContentValuesWriter query() {
        return new ContentValuesWriter(database);
    }
}
