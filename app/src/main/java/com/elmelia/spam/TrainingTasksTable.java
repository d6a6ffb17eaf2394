/*
 * Maps TrainingTask entities to the SpamTrainingTasks table for the generic Table base. The target
 * verdict is converted to and from an integer code.
 */
package com.elmelia.spam;

import com.jalnetor.storage.tables.Entity;
import com.jalnetor.storage.tables.Table;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;

public class TrainingTasksTable extends Table {
	@Override
	protected Entity read(CursorReader reader) {
		return readTask(reader);
	}

	@Override
	protected void write(ContentValuesWriter stream, Entity obj) {
		writeTask(stream, (TrainingTask) obj);
	}

	@Override
	protected String getTableName() {
		return "SpamTrainingTasks";
	}

	@Override
	protected String[] getColumns() {
		return TrainingTaskColumns.SPAM_TRAINING_TASKS;
	}

	/**
	 * The reader is consumed positionally, so this order must match the column list: id, uid,
	 * verdict code, delete flag.
	 */
	protected TrainingTask readTask(CursorReader reader) {
		TrainingTask task = new TrainingTask();
		task.id = reader.readInt();
		task.uid = reader.readString();
		task.targetSpamClass = SpamVerdict.fromCode(reader.readInt());
		task.deleteAfterTraining = reader.readBoolean(task.deleteAfterTraining);
		return task;
	}

	/**
	 * The id is not written; only the uid, the verdict code and the delete flag go into the
	 * values.
	 */
	protected void writeTask(ContentValuesWriter stream, TrainingTask task) {
		stream
				.put("uid", task.uid)
				.put("targetSpamClass", SpamVerdict.toCode(task.targetSpamClass))
				.put("deleteAfterTraining", task.deleteAfterTraining);
	}
}
