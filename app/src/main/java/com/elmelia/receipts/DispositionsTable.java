/*
 * Maps DispositionRecord rows to the Dispositions table for the database DAO base class.
 * bindValues writes every field except id into a query, and readRow reads a cursor back column by
 * column. The find and markSeen methods issue select and update queries.
 */
package com.elmelia.receipts;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.elmelia.Extractors;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

import java.util.List;

public class DispositionsTable extends DatabaseRecordDao {
    @Override
    protected Record readRecord(CursorReader cursorReader) {
        return readRow(cursorReader);
    }

    @Override
    protected void bindValues(QueryBuilder qb, Record record) {
        DispositionRecord r = (DispositionRecord) record;
        writeValues(qb, r);
    }

    /**
     * The id column is not bound here; disposition is stored as its integer code, or null when
     * unset.
     */
    protected void writeValues(QueryBuilder qb, DispositionRecord record) {
        qb.setColumnValue(DispositionColumns.emailColumn, record.email);
        qb.setColumnValue(DispositionColumns.sentMessageIdColumn, record.sentMessageId);
        qb.setColumnValue(DispositionColumns.messageIdColumn, record.messageId);
        qb.setColumnValue(DispositionColumns.addressColumn, record.address);
        qb.setColumnValue(DispositionColumns.dispositionColumn, DispositionStatus.toCode(record.disposition));
        qb.setColumnValue(DispositionColumns.dateColumn, record.date);
        qb.setColumnValue(DispositionColumns.seenColumn, record.seen);
        qb.setColumnValue(DispositionColumns.recipientDsnColumn, record.recipientDsn);
        qb.setColumnValue(DispositionColumns.muaDispositionColumn, record.muaDisposition);
    }

    /**
     * Sets seen to isSeen in one update on all rows whose id is among the given records' ids.
     */
    public void markSeen(List<DispositionRecord> records, boolean isSeen) {
        newUpdate()
                .whereIn(DispositionColumns.idColumn2, CommonHelpers.mapToList(records, Extractors.idStringOfD))
                .setColumnValue(DispositionColumns.seenColumn, isSeen)
                .execute();
    }

    /**
     * Reads by position, so this order must match the columns array: id, email, sentMessageId,
     * messageId, address, disposition, date, seen, recipientDSN, muaDisposition.
     */
    protected DispositionRecord readRow(CursorReader cursorReader) {
        DispositionRecord r = new DispositionRecord();
        r.id = cursorReader.readInt();
        r.email = cursorReader.readString();
        r.sentMessageId = cursorReader.readString();
        r.messageId = cursorReader.readString();
        r.address = cursorReader.readString();
        r.disposition = DispositionStatus.fromCode(cursorReader.readNullableInt());
        r.date = cursorReader.readDate();
        // readBooleanOr receives the new record's default false as its fallback value.
        r.seen = cursorReader.readBooleanOr(r.seen);

        r.recipientDsn = cursorReader.readString();
        r.muaDisposition = cursorReader.readString();

        return r;
    }

    @Override
    protected String getTableName() {
        return "Dispositions";
    }

    @Override
    protected String[] getColumns() {
        return DispositionSchema.columns;
    }

    public List<DispositionRecord> findBySentMessageId(String sentMessageId) {
        // Null or empty IDs return a new empty list without running a query.
        if (CommonHelpers.isNullOrEmptyString(sentMessageId)) {
            return CommonHelpers.newArrayList();
        }

        List<DispositionRecord> list = newSelect()
                .whereEquals(DispositionColumns.sentMessageIdColumn, (Object) sentMessageId)
                .toList(cursorReader);
        return list;
    }

    /**
     * Inherits the column names from DispositionColumns, so getColumns returns the same order
     * readRow expects.
     */
    public interface DispositionSchema extends DispositionColumns {
    }
}
