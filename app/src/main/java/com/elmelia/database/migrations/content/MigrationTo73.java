/*
 * Adds a spamClass column to the partialMessages table when migrate runs, by having TableBuilder
 * produce the SQL and executing each statement on the held Database.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.Database;
import com.elmelia.database.TableBuilder;
import com.elmelia.spam.SpamVerdict;

public class MigrationTo73 {

	private Database database;

	public MigrationTo73(Database database) {
		this.database = database;
	}

	public void migrate() {
		addSpamClassColumn();
	}

	private void addSpamClassColumn() {
		TableBuilder table = new TableBuilder("partialMessages");
		table.addColumn("spamClass", SpamVerdict.toCode(SpamVerdict.Nil));
		// build may yield several statements; they run one by one in the order returned.
		for (String sql : table.build())
			database.execSql(sql);
	}

}
