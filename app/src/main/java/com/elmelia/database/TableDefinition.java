package com.elmelia.database;

/**
 * The name some stores give DatabaseTable.
 */
public class TableDefinition extends DatabaseTable {
	public TableDefinition(String table, String columns) {
		super(table, columns);
	}
}
