/*
 * Runs the drop statements a TableBuilder yields for two accountPreferences columns,
 * migrateAttachmentsEwsIds and tooManyContacts. Both defaults come from one newly constructed
 * AccountPreferences, and the statements run in the order the builder returns them.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.preferences.AccountPreferences;

public class MigrationTo72 {
	private SqlDatabase database;

	public MigrationTo72(SqlDatabase _database) {
		database = _database;
	}

	public void migrate() {
		dropEwsAttachmentColumns();
	}

	private void dropEwsAttachmentColumns() {
		AccountPreferences p = new AccountPreferences();
		TableBuilder b = new TableBuilder("accountPreferences");
		b.defaultColumn("migrateAttachmentsEwsIds", p.migrateAttachmentsEwsIds);
		b.defaultColumn("tooManyContacts", p.tooManyContacts);
		for (String sql : b.dropStatements()) {
			database.execSql(sql);
		}
	}
}
