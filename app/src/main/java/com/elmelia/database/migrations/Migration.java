package com.elmelia.database.migrations;

import com.elmelia.database.SqlDatabase;

/**
 * Brings one database from its stored schema version to a newer one.
 */
public interface Migration {
	void upgrade(SqlDatabase db, int oldVersion, int version);
}
