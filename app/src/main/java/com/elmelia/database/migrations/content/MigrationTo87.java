/*
 * Adds one column, smimeType, to partialMessageAttachments, declared from the charset field of a
 * newly constructed Attachment2. It then executes the alter statements TableBuilder returns, in
 * order.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.migrations.main.MigrationBase;
import com.elmelia.models.Attachment2;

public class MigrationTo87 extends MigrationBase {
	public MigrationTo87(SqlDatabase db) {
		super(db);
	}

	public void migrate() {
		addSmimeTypeColumn();
	}

	private void addSmimeTypeColumn() {
		Attachment2 attachment = new Attachment2();
		TableBuilder builder = new TableBuilder("partialMessageAttachments");

		builder.addColumn("smimeType", attachment.charset);

		for (String sql : builder.getAlterStatements()) {
			database.execSQL(sql);
		}
	}
}
