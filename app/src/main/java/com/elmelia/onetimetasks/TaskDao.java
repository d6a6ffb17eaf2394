/*
 * Reads and writes one-time task rows in the oneTimeTasks table through the app Database.
 * getPendingTasks selects rows whose isDone column holds the text 'false' and maps each row to a
 * TaskRecord. saveTask writes a record back with the UPDATE from TableDefinition, passing the
 * column values and then the id.
 */
package com.elmelia.onetimetasks;

import android.database.Cursor;

import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.TableDefinition;
import com.elmelia.parsing.MailUtils;

import java.util.ArrayList;

public class TaskDao {
	private static final TableDefinition TABLE = new TableDefinition("oneTimeTasks", "name, isDone");

	private Database database = DatabaseAccess.getDatabase();

	public ArrayList<TaskRecord> getPendingTasks() {
		// Booleans are stored as text: toArgs writes done + "", which is "true" or "false", so
		// this filter matches the rows not yet done.
		String sql = TABLE.getSelectSql("WHERE isDone = 'false'");
		String[] args = new String[] {};
		Cursor cursor = database.query(sql, args);
		try {
			ArrayList<TaskRecord> taskRecords = new ArrayList<TaskRecord>();
			while (cursor.moveToNext()) {
				taskRecords.add(readTask(cursor));
			}
			return taskRecords;
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			cursor.close();
		}
	}

	public void saveTask(TaskRecord task) {
		database.execute(TABLE.getUpdateSql(), toUpdateArgs(task));
	}

	private TaskRecord readTask(Cursor cursor) {
		TaskRecord task = new TaskRecord();

		// Reads by position, so the select must return id, type and done in that order.
		int col = 0;
		task.id = cursor.getInt(col++);
		task.type = cursor.getInt(col++);
		// A fresh TaskRecord's done is still the Java default false, so false is the fallback
		// handed to parseBooleanOr.
		task.done = MailUtils.parseBooleanOr(cursor.getString(col++), task.done);

		return task;
	}

	/**
	 * Type and then done, each as text. For example, type 1 with done true gives {"1", "true"}.
	 */
	private String[] toArgs(TaskRecord task) {
		return new String[] {
				task.type + "",
				task.done + "" };
	}

	// Column values followed by the id for the WHERE clause.
	private Object[] toUpdateArgs(TaskRecord task) {
		ArrayList<Object> args = new ArrayList<Object>();
		for (Object x : toArgs(task)) {
			args.add(x);
		}
		args.add(task.id + "");
		return args.toArray();
	}
}
