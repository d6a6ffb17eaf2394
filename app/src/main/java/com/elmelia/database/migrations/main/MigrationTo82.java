/*
 * Gives each offline mailbox message a direct folder reference and adds a table for pending move
 * commands. updateOfflineMailboxMessages runs first, in three steps: it registers fid and
 * movePending, copies folderId from offlineMailboxFolderMessages into fid, and then builds an
 * index that starts with fid. createMoveCommandsTable then defines MoveCommands with an id column
 * and runs its create statements.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.RowReader;

public class MigrationTo82 extends MigrationBase {
    public MigrationTo82(SqlDatabase database) {
        super(database);
    }

    public void migrate() {
        updateOfflineMailboxMessages();
        createMoveCommandsTable();
    }

    private void createMoveCommandsTable() {
        TableBuilder t = new TableBuilder("MoveCommands");

        t.addIdColumn();

        t.addTextColumn("Email");
        t.addTextColumn("Uids");
        t.addTextColumn("SourcePath");
        t.addTextColumn("TargetPath");
        t.addColumn("IsSpamMove", false);

        runIndexStatements(t);
    }

    private void updateOfflineMailboxMessages() {
        TableBuilder t = new TableBuilder("offlineMailboxMessages");
        // fid has to exist before the copy loop below writes into it.
        t.addIntegerColumn("fid");

        t.addColumn("movePending", false);

        runStatements(t);

        new ContentValuesWriter(database).
                from("offlineMailboxFolderMessages").
                columns("messageId, folderId").
                readEach(new RowReader<Object>() {
                    @Override
                    public Object read(Cursor c) {
                        CursorReader reader = new CursorReader(c);

                        // Reads in the order named in columns(): messageId first, then folderId.
                        int messageId = reader.nextInt();
                        int folderId = reader.nextInt();

                        // Each link row overwrites fid, so a message listed under several folders
                        // ends with the folderId of whichever row was read last.
                        new ContentValuesWriter(database).
                                table("offlineMailboxMessages").
                                where("id", messageId).
                                set("fid", folderId).
                                execute();

                        return null;
                    }
                });

        // Runs after the copy, so the index is built over filled fid values. The whole CREATE
        // INDEX statement is passed as the table-name argument, with no columns.
        updateColumns("CREATE INDEX offlineMailboxMessages_1 ON offlineMailboxMessages(fid, hidden, moved, deletedOnPhone, deletePending, isDispositionReport, itemClass)");

    }
}
