/*
 * Executes, one at a time, the create statements a TableBuilder yields for a TrustedSenders table
 * with an id column and a text email column.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo74 {
	private SqlDatabase database;

	public MigrationTo74(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropTrustedSenders();
	}

	private void dropTrustedSenders() {
		TableBuilder b = new TableBuilder("TrustedSenders");
		b.withIdColumn();
		b.textColumn("email");
		for (String sql : b.createStatements()) {
			database.execSql(sql);
		}
	}
}
