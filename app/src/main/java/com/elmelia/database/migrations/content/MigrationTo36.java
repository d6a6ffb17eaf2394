/*
 * Adds an integer timestamp column to partialMessages and fills every existing row with the
 * current time, formatted by DbUtils.dateToString.
 */
package com.elmelia.database.migrations.content;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo36 {
	private SqlDatabase db;

	public MigrationTo36(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		setTimestamps();
	}

	private void setTimestamps() {
		TableBuilder builder = new TableBuilder("partialMessages");

		builder.addIntegerColumn("timestamp");

		for (String sql : builder.getAlterStatements()) {
			db.execSQL(sql);
		}

		String now = DbUtils.dateToString(DateUtils.now());
		// No filter is set on this update, so every existing row receives the same moment.
		new ContentValuesWriter(db).update("partialMessages").put("timestamp", now).execute();
	}
}
