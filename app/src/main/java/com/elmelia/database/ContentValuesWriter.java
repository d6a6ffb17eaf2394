package com.elmelia.database;

import com.elmelia.database.readers.CursorReader;

/**
 * The name the migrations and a few stores give QueryBuilder.
 */
public class ContentValuesWriter extends QueryBuilder {
	public ContentValuesWriter(SqlDatabase database) {
		super(database);
	}

	public ContentValuesWriter(SqlDatabase database, CursorReader<?> reader) {
		super(database, reader);
	}
}
