/*
 * Database access for the Threading table, which maps each (email, message id) pair to a thread
 * id. Every query starts from a fresh `QueryBuilder` over the main database. Lookups return
 * distinct thread ids for a set of message ids. `saveThreads` inserts, inside one transaction,
 * only the message ids the account does not already have.
 */
package com.elmelia.threading;

import android.database.Cursor;

import com.google.inject.Inject;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.RowReader;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.database.readers.Readers;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ThreadingTable {
	private static final String ID_COLUMN = "id";
	private static final String EMAIL_COLUMN = "email";
	private static final String THREAD_ID_COLUMN = "threadId";
	private static final String MESSAGE_ID_COLUMN = "messageId";
	private CursorReader<ThreadRow> rowReader = new CursorReader<ThreadingTable.ThreadRow>() {
		@Override
		public ThreadRow read(Cursor cursor) {
			return readRow(cursor);
		}
	};
	private Database database;

	@Inject
	public ThreadingTable() {
		database = DatabaseLocator.lookupMainDatabase();
	}

	/**
	 * Reads columns by position in the order id, email, threadId, messageId, so it depends on that
	 * column order in the table.
	 */
	private ThreadRow readRow(Cursor cursor) {
		RowReader reader = new RowReader(cursor);
		ThreadRow row = new ThreadRow();
		row.id = reader.readInt();
		row.email = reader.readString();
		row.threadId = reader.readInt();
		row.messageId = reader.readString();
		return row;
	}

	private QueryBuilder table() {
		return new QueryBuilder(database, "Threading", rowReader);
	}

	public int maxThreadId() {
		// The maximum spans all accounts, not just one email, which keeps generated thread ids
		// unique across the whole table.
		return table().select("MAX(" + THREAD_ID_COLUMN + ")").readOne(Readers.INTEGER).intValue();
	}

	public List<Integer> threadIdsFor(String email, Collection<String> messageIds) {
		// Grouping by threadId makes each matching thread appear once. Three message ids in thread
		// 7 and one in thread 9 yield two entries.
		return table()
				.select(THREAD_ID_COLUMN)
				.whereIn(MESSAGE_ID_COLUMN, messageIds)
				.whereEquals(EMAIL_COLUMN, email)
				.groupBy(new String[] { THREAD_ID_COLUMN })
				.toList(Readers.INTEGER);
	}

	public void deleteByEmail(String email) {
		// Removes every row of the account, whatever its thread.
		table().deleteFrom("Threading").whereEquals(EMAIL_COLUMN, email).execute();
	}

	public void saveThreads(String email, int threadId, Collection<String> messageIds) {
		database.beginTransaction();
		try {
			// Fetches which of the given ids this account already has, so only new ones are
			// inserted and existing rows keep their thread id.
			HashSet<String> existingMessaggeIds =
					table()
							.select(MESSAGE_ID_COLUMN)
							.whereEquals(EMAIL_COLUMN, email)
							.whereIn(MESSAGE_ID_COLUMN, messageIds)
							.toSet(Readers.STRING);

			for (String messageId : messageIds) {
				if (!existingMessaggeIds.contains(messageId)) {
					// `threadId` is written in its string form.
					table().asInsert()
							.setColumnValue(EMAIL_COLUMN, email)
							.setColumnValue(MESSAGE_ID_COLUMN, messageId)
							.setColumnValue(THREAD_ID_COLUMN, threadId + "")
							.execute();
				}
			}
			// An exception before this line leaves the transaction unmarked. `endTransaction` runs
			// in `finally` either way.
			database.markSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public int count() {
		return table().count();
	}

	private static class ThreadRow {
		public int id;
		public String email;
		public int threadId;
		public String messageId;
	}
}
