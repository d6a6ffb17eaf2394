package com.elmelia.database;

/**
 * The name some stores give DatabaseTable.
 */
public class TableQuery extends DatabaseTable {
	public TableQuery(String table, String columns) {
		super(table, columns);
	}
}
