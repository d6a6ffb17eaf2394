/*
 * Indexes the timestamp column of partialMessages, then stamps every existing row with the current
 * time in the string form DbUtils.dateToString produces.
 */
package com.elmelia.database.migrations.content;

import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.DbUtils;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableBuilder;

public class MigrationTo36 {

	private Database database;

	public MigrationTo36(Database database) {
		this.database = database;
	}

	public void migrate() {
		initTimestamps();
	}

	private void initTimestamps() {
		TableBuilder table = new TableBuilder("partialMessages");
		table.addIndex("timestamp");
		for (String sql : table.build())
			database.execSql(sql);

		// The current time is read once, so all rows receive the identical value; the update below
		// has no filter, so it touches every row in the table.
		String timestamp = DbUtils.dateToString(DateUtils2.now());
		new QueryBuilder(database).update("partialMessages").set("timestamp", timestamp).execute();
	}

}
