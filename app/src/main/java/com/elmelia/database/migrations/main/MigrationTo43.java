/*
 * Adds integer signatureStart and signatureEnd columns to the messages table, executing each
 * statement from alterSql on the database given to the constructor.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;

public class MigrationTo43 {
	private SqlDatabase database;

	public MigrationTo43(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateSignatureColumns();
	}

	private void migrateSignatureColumns() {
		TableBuilder t = new TableBuilder("messages");
		t.addInt("signatureStart");
		t.addInt("signatureEnd");
		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
