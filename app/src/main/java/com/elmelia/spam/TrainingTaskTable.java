/*
 * Maps TrainingTask to the SpamTrainingTasks table through DatabaseRecordDao, storing the target
 * class as SpamVerdict's integer code.
 */
package com.elmelia.spam;

import com.jalnetor.dao.base.DatabaseRecordDao;
import com.jalnetor.dao.base.Record;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.columns.SpamTrainingColumns;

public class TrainingTaskTable extends DatabaseRecordDao {
	private interface TrainingTaskRow extends SpamTrainingColumns {
	}

	@Override
	protected Record readRecord(CursorReader cursor) {
		return readTask(cursor);
	}

	@Override
	protected void bindValues(QueryBuilder builder, Record record) {
		writeTask(builder, (TrainingTask) record);
	}

	protected void writeTask(QueryBuilder builder, TrainingTask task) {
		builder
		.setColumn("uid", task.uid)
		.setColumn("targetSpamClass", SpamVerdict.toCode(task.targetSpamClass))
		.setColumn("deleteAfterTraining", task.deleteAfterTraining);
	}

	protected TrainingTask readTask(CursorReader cursor) {
		TrainingTask task = new TrainingTask();
		task.id = cursor.readInt();
		task.uid = cursor.readString();
		// fromCode is the counterpart of the toCode call in writeTask.
		task.targetSpamClass = SpamVerdict.fromCode(cursor.readInt());
		// The new task's default, false, is passed as the fallback to readBooleanOr.
		task.deleteAfterTraining = cursor.readBooleanOr(task.deleteAfterTraining);
		return task;
	}

	@Override
	protected String getTableName() {
		return "SpamTrainingTasks";
	}

	@Override
	protected String[] getColumns() {
		return TrainingTaskRow.COLUMNS;
	}
}
