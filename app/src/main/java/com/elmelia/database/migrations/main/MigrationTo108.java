/*
 * Reads the table's current column names, then adds each name in STORE_COLUMNS that is not among
 * them with ALTER TABLE, in array order. Columns already present are left untouched, so on a
 * complete table no statement runs.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;

import java.util.HashSet;
import java.util.Set;

/**
 * Gives offlineMailboxMessages every column that OfflineMessageStore writes. A table migrated
 * through the earlier steps has them all already; a column it lacks is added without a declared
 * type, so values are kept as the store writes them.
 */
public class MigrationTo108 extends MigrationBase {
    private static final String TABLE = "offlineMailboxMessages";

    /**
     * TableBuilder wraps each name in brackets, which lets keywords such as from, to and
     * references be columns. For example, from becomes ALTER TABLE offlineMailboxMessages ADD
     * [from].
     */
    private static final String[] STORE_COLUMNS = {"email", "hidden", "deletedOnPhone", "deletePending", "rawUid",
            "imapUid", "subject", "from", "to", "cc", "bcc", "replyTo", "sentDate", "receivedDate", "receivedHeaderDate",
            "orderDate", "seen", "flagged", "answered", "hasAttachment", "size", "searchableFrom", "searchableTo",
            "searchableCc", "searchableBcc", "replUid", "messageId", "inReplyTo", "references", "threadId",
            "threadHeadersWereRead", "headers", "importance", "itemClass", "senderIP", "spamClassIP",
            "spamClassContent", "spamClassSender", "spamClassActual", "spamClassAggregate", "trainingSpamClass",
            "moved", "pendingSpamTraining", "isDispositionReport", "sentMessageId", "fid", "encrypted", "signed",
            "hideInTrashView"};

    public MigrationTo108(Database database) {
        super(database);
    }

    public void migrate() {
        update_offline_mailbox_messages_table((Database) database);
    }

    public static void update_offline_mailbox_messages_table(Database database) {
        Set<String> existing = new HashSet<String>();
        Cursor c = database.rawQuery("PRAGMA table_info([" + TABLE + "])");
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIndex));
            }
        } finally {
            // Closed in finally, so the cursor is freed even when reading a row throws.
            c.close();
        }

        TableBuilder t = new TableBuilder(TABLE);
        for (String column : STORE_COLUMNS) {
            if (!existing.contains(column)) {
                t.addColumn(column);
            }
        }
        for (String statement : t.alterStatements()) {
            database.execute(statement);
        }
    }
}
