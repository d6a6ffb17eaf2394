/*
 * Extends the rules table with group and isDefault columns whose defaults come from a new Rule,
 * plus matching, move-target, connection-mode and check-interval columns without defaults.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.rules.Rule;

public class MigrationTo51 {
	private SqlDatabase database;

	public MigrationTo51(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		migrateRules();
	}

	private void migrateRules() {
		Rule p = new Rule();
		TableBuilder t = new TableBuilder("rules");
		// group is stored as the code returned by getCode, not as the group object itself.
		t.addWithDefault("group", p.group.getCode());
		t.addWithDefault("isDefault", p.isDefault);

		t.addString("email");
		t.addString("subject");
		t.addString("sender");
		t.addString("moveTargetPath");
		t.addString("moveTargetName");
		t.addInt("connectionMode");
		t.addInt("checkMailInterval");

		for (String sql : t.alterSql())
			database.execSQL(sql);
	}
}
