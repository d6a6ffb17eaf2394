package com.elmelia.database;

/**
 * The name some files give TableBuilder.
 */
public class ColumnValues extends TableBuilder {
	public ColumnValues(String table) {
		super(table);
	}
}
