package com.elmelia.database.schema;

import com.elmelia.database.columns.SpamTrainingColumns;

/**
 * The columns of the SpamTrainingTasks table: those of SpamTrainingColumns.
 */
public interface TableColumns extends SpamTrainingColumns {
	String[] SPAM_TRAINING_TASKS = COLUMNS;
}
