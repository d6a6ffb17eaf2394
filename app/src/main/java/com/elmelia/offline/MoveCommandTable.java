/*
 * Maps PendingMove objects to rows of the MoveCommands table through the DatabaseRecordDao base
 * class: bindValues writes a command's fields for storage, and readRecord builds one back from a
 * cursor. The uid array is stored as a single comma-joined string.
 */
package com.elmelia.offline;

import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

public class MoveCommandTable extends DatabaseRecordDao {
    private interface Columns extends MoveColumns {
    }

    public void setAllocatedMessageId(int id, String allocatedMessageId) {
        // Updates only the allocated message id of the row with this id, leaving the other columns
        // untouched.
        newUpdate()
                .whereEquals(Columns.ID, id)
                .setColumnValue(Columns.ALLOCATED_MESSAGE_ID, allocatedMessageId)
                .execute();
    }

    @Override
    protected void bindValues(QueryBuilder query, Record record) {
        PendingMove command = (PendingMove) record;
        writeValues(query, command);
    }

    protected void writeValues(QueryBuilder query, PendingMove command) {
        // The id column is not written here, and neither is error, so a failure recorded on a
        // command is not kept in the table; e.g. uids {"12","15"} are stored as 12,15 and split
        // back on read.
        query
                .setColumn(Columns.EMAIL, command.email)
                .setColumn(Columns.UIDS, StringUtils.join(command.uids, ","))
                .setColumn(Columns.SOURCE_PATH, command.sourcePath)
                .setColumn(Columns.TARGET_PATH, command.targetPath)
                .setColumn(Columns.IS_SPAM_MOVE, command.isSpam)
                .setColumn(Columns.TARGET_EMAIL, command.targetEmail)
                .setColumn(Columns.ALLOCATED_MESSAGE_ID, command.allocatedMessageId)
                .setColumn(Columns.IS_COPY_ONLY, command.isCopyOnly);
    }

    @Override
    protected Record readRecord(CursorReader reader) {
        return readCommand(reader);
    }

    protected PendingMove readCommand(CursorReader reader) {
        PendingMove command = new PendingMove();

        // Values are read positionally, so this order must match Columns.COLUMNS.
        command.id = reader.readInt();
        command.email = reader.readString();
        String uids = reader.readString();
        command.uids = StringUtils.split(uids, ",");
        command.sourcePath = reader.readString();
        command.targetPath = reader.readString();
        command.isSpam = reader.readBooleanOr(command.isSpam);
        command.targetEmail = reader.readString();
        command.allocatedMessageId = reader.readString();
        command.isCopyOnly = reader.readBooleanOr(command.isCopyOnly);

        return command;
    }

    @Override
    protected String getTableName() {
        return "MoveCommands";
    }

    @Override
    protected String[] getColumns() {
        return Columns.COLUMNS;
    }
}
