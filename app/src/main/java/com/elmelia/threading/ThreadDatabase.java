/*
 * Records, in the Threading table, which message ids belong to which thread number for each email
 * account. The threading code writes id lists through saveThreads and looks them up through
 * findThreadIds. Every query goes through a new QueryBuilder over the shared database, created
 * with a row reader that maps rows to ThreadRecord objects.
 */
package com.elmelia.threading;

import android.database.Cursor;

import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.database.readers.RowReader;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ThreadDatabase {
    private static final String ID_COLUMN = "id";
    private static final String EMAIL_COLUMN = "email";
    private static final String THREAD_ID_COLUMN = "threadId";
    private static final String MESSAGE_ID_COLUMN = "messageId";
    private RowReader<ThreadRecord> rowReader = new ThreadRowReader(this);
    private Database database = DatabaseAccess.getDatabase();

    @Inject
    public ThreadDatabase() {
    }

    /**
     * Reads the columns through CursorReader in the order id, email, threadId, messageId.
     */
    ThreadRecord readRow(Cursor cursor) {
        CursorReader reader = new CursorReader(cursor);
        ThreadRecord row = new ThreadRecord();
        row.id = reader.readInt();
        row.email = reader.readString();
        row.threadId = reader.readInt();
        row.messageId = reader.readString();
        return row;
    }

    public void saveThreads(String email, int threadId, Collection<String> messageIds) {
        database.beginTransaction();
        try {
            // One select finds which of the given ids are already stored for this email, so
            // repeated calls with the same ids insert no duplicate rows.
            HashSet<String> existingMessageIds = openTable()
                    .select(MESSAGE_ID_COLUMN)
                    .whereEq(EMAIL_COLUMN, (Object) email)
                    .whereIn(MESSAGE_ID_COLUMN, messageIds)
                    .toSet(CursorReaders.STRING_READER);
            for (String messageId : messageIds) {
                if (!existingMessageIds.contains(messageId)) {
                    // An id that is already mapped keeps its old thread even when threadId
                    // differs. The thread number is stored as text through string concatenation.
                    openTable().insert()
                            .value(EMAIL_COLUMN, email)
                            .value(MESSAGE_ID_COLUMN, messageId)
                            .value(THREAD_ID_COLUMN, threadId + "")
                            .execute();
                }
            }
            // Marks the inserts to be kept; if an exception skips this line, endTransaction in the
            // finally still runs.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private QueryBuilder openTable() {
        return new QueryBuilder(database, "Threading", rowReader);
    }

    /**
     * Results are sorted ascending, so the first element is the lowest thread linked to any of the
     * given ids, which is the one the lookup callback picks.
     */
    public List<Integer> findThreadIds(String email, Collection<String> messageIds) {
        return openTable()
                .select(THREAD_ID_COLUMN)
                .whereIn(MESSAGE_ID_COLUMN, messageIds)
                .whereEq(EMAIL_COLUMN, (Object) email)
                .orderByAsc(new String[]{THREAD_ID_COLUMN})
                .toList(CursorReaders.INTEGER_READER);
    }

    public void deleteByEmail(String email) {
        openTable().delete("Threading").whereEq(EMAIL_COLUMN, (Object) email).execute();
    }

    public int maxThreadId() {
        // Returns the highest thread number stored across all accounts, not just one email.
        return openTable().select("MAX(threadId)").readFirst(CursorReaders.INTEGER_READER).intValue();
    }

    public int count() {
        return openTable().count();
    }
}
