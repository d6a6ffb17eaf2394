/*
 * Maps NonSpamRecord to the NonSpam table through DatabaseRecordDao, which uses readRecord and
 * bindValues to convert rows. Lookups and deletions are keyed on the messageId column.
 * deleteOldRecords prunes rows by their timestamp.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.CommonHelpers.listOf;

import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.SqlSettings;
import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.columns.MessageTimestampColumns;

public class NonSpamTable extends DatabaseRecordDao {

	@Override
	protected Record readRecord(CursorReader cursor) {
		return readNonSpamRecord(cursor);
	}

	@Override
	protected void bindValues(QueryBuilder builder, Record record) {
		writeRecord(builder, (NonSpamRecord) record);
	}

	protected void writeRecord(QueryBuilder builder, NonSpamRecord record) {
		// Every write replaces the record's timestamp with the current time, so any value the
		// caller set is lost.
		record.timestamp = DateUtils.now();
		builder
				.setColumn("messageId", record.messageId)
				.setColumn("timestamp", record.timestamp);
	}

	protected NonSpamRecord readNonSpamRecord(CursorReader cursor) {
		NonSpamRecord record = new NonSpamRecord();
		record.id = cursor.readInt();
		record.messageId = cursor.readString();
		record.timestamp = cursor.readDate();
		return record;
	}

	@Override
	protected String getTableName() {
		return "NonSpam";
	}

	public boolean isNonSpam(String messageId) {
		return newSelect().whereEquals("messageId", (Object) messageId).exists();
	}

	/**
	 * Deletes every row whose messageId equals the given id, after which isNonSpam returns false
	 * for it.
	 */
	public void markNonSpam(String messageId) {
		deleteInList("messageId", listOf(messageId));
	}

	private interface NonSpamRow extends MessageTimestampColumns {
	}

	@Override
	protected String[] getColumns() {
		return NonSpamRow.COLUMNS;
	}

	public void deleteOldRecords() {
		// Rows older than two days and rows stamped later than now are both deleted, so only rows
		// dated inside that window remain.
		long twoDaysAgo = SqlSettings.dateToMillis(DateUtils.certainDaysEarlier(2));
		long now = SqlSettings.dateToMillis(DateUtils.now());
		QueryBuilder query = newDelete();
		query.whereGroup("timestamp < ? OR timestamp > ?", twoDaysAgo, now);
		query.execute();
	}
}
