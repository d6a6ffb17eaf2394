/*
 * Migration step that hands its Database to BindingGuid.resetBinding when migrate is called; it
 * holds no other state.
 */
package com.elmelia.database.migrations.content;

import com.elmelia.BindingGuid;
import com.elmelia.database.Database;

public class MigrationTo68 {

	private Database database;

	public MigrationTo68(Database database) {
		this.database = database;
	}

	public void migrate() {
		BindingGuid.resetBinding(database);
	}
}
