/*
 * Adds five columns to partialMessageAttachments: four are declared from field values of a new
 * Attachment2, and parentType from 0. It then sets parentType to 1 on every row whose parentId is
 * -1.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.migrations.main.MigrationBase;
import com.elmelia.models.Attachment2;

public class MigrationTo86 extends MigrationBase {
	public MigrationTo86(SqlDatabase db) {
		super(db);
	}

	public void migrate() {
		addAttachmentTypeColumns();
	}

	private void addAttachmentTypeColumns() {
		Attachment2 attachment = new Attachment2();
		TableBuilder builder = new TableBuilder("partialMessageAttachments");

		builder.addColumn("isBodyPart", attachment.hidden);
		builder.addColumn("isHidden", attachment.encrypted);
		builder.addColumn("locator", attachment.disposition);
		builder.addColumn("type", attachment.partIndex);
		builder.addColumn("parentType", 0);

		for (String sql : builder.getAlterStatements()) {
			database.execSQL(sql);
		}

		// This update must come after the ALTER statements so that parentType exists. Rows with
		// any other parentId keep whatever value the column declaration gives them.
		new ContentValuesWriter(database)
				.update("partialMessageAttachments")
				.whereEquals("parentId", -1)
				.set("parentType", 1)
				.execute();
	}
}
