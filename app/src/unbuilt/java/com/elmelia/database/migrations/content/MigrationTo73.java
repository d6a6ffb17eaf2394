/*
 * Adds a spamClass column to partialMessages, declared from the integer code that
 * SpamVerdict.toCode gives for SpamVerdict.Nil, then runs the TableBuilder alter statements.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.spam.SpamVerdict;

public class MigrationTo73 {
	private SqlDatabase db;

	public MigrationTo73(SqlDatabase db) {
		this.db = db;
	}

	public void migrate() {
		addSpamClassColumn();
	}

	private void addSpamClassColumn() {
		TableBuilder builder = new TableBuilder("partialMessages");

		// intValue unboxes the returned code, so toCode must return a non-null value for Nil.
		builder.addColumn("spamClass", SpamVerdict.toCode(SpamVerdict.Nil).intValue());

		for (String sql : builder.getAlterStatements())
			db.execSQL(sql);
	}
}
