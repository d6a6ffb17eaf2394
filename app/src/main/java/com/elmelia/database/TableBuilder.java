package com.elmelia.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the columns and indexes of one table and gives the SQL that creates the table, or the
 * SQL that adds the described columns and indexes to a table that already exists. The migrations
 * name the same steps in several ways; each name below maps to one of a few column kinds.
 */
public class TableBuilder {
	private static final String ID_COLUMN = "id INTEGER PRIMARY KEY";

	private final String table;
	private boolean hasId;
	private final List<String> columns = new ArrayList<String>();
	private final List<String[]> indexes = new ArrayList<String[]>();

	public TableBuilder(String table) {
		this.table = table;
	}

	// "id INTEGER PRIMARY KEY", written as SqliteTableUtils.fixAutoIncrement expects it.
	public void addIdColumn() {
		hasId = true;
	}

	public void addId() {
		addIdColumn();
	}

	public void withIdColumn() {
		addIdColumn();
	}

	public void withId() {
		addIdColumn();
	}

	public void addTextColumn(String name) {
		add(name, "TEXT", null);
	}

	public void addString(String name) {
		addTextColumn(name);
	}

	public void addText(String name) {
		addTextColumn(name);
	}

	public void textColumn(String name) {
		addTextColumn(name);
	}

	public void addCaseInsensitiveText(String name) {
		add(name, "TEXT COLLATE NOCASE", null);
	}

	public void addBooleanColumn(String name) {
		add(name, "BOOLEAN", null);
	}

	public void addBoolean(String name) {
		addBooleanColumn(name);
	}

	public void addBool(String name) {
		addBooleanColumn(name);
	}

	public void booleanColumn(String name) {
		addBooleanColumn(name);
	}

	public void addIntegerColumn(String name) {
		add(name, "INTEGER", null);
	}

	public void addInteger(String name) {
		addIntegerColumn(name);
	}

	public void addInt(String name) {
		addIntegerColumn(name);
	}

	public void integerColumn(String name) {
		addIntegerColumn(name);
	}

	// Dates are kept as milliseconds since the epoch.
	public void addDateColumn(String name) {
		addIntegerColumn(name);
	}

	public void addDate(String name) {
		addDateColumn(name);
	}

	public void addTimestampColumn(String name) {
		addDateColumn(name);
	}

	/**
	 * A column with no declared type: SQLite keeps each value as it was written.
	 */
	public void addColumn(String name) {
		add(name, null, null);
	}

	public void addColumn(String name, boolean defaultValue) {
		add(name, "BOOLEAN", defaultValue ? "'true'" : "'false'");
	}

	public void addColumn(String name, int defaultValue) {
		add(name, "INTEGER", Integer.toString(defaultValue));
	}

	public void addColumn(String name, long defaultValue) {
		add(name, "INTEGER", Long.toString(defaultValue));
	}

	public void addColumn(String name, double defaultValue) {
		add(name, "REAL", Double.toString(defaultValue));
	}

	/**
	 * A null default gives a plain TEXT column.
	 */
	public void addColumn(String name, String defaultValue) {
		add(name, "TEXT", defaultValue == null ? null : "'" + defaultValue.replace("'", "''") + "'");
	}

	public void addWithDefault(String name, boolean defaultValue) {
		addColumn(name, defaultValue);
	}

	public void addWithDefault(String name, int defaultValue) {
		addColumn(name, defaultValue);
	}

	public void addWithDefault(String name, double defaultValue) {
		addColumn(name, defaultValue);
	}

	public void addWithDefault(String name, String defaultValue) {
		addColumn(name, defaultValue);
	}

	public void defaultColumn(String name, boolean defaultValue) {
		addColumn(name, defaultValue);
	}

	public void defaultColumn(String name, int defaultValue) {
		addColumn(name, defaultValue);
	}

	public void defaultColumn(String name, long defaultValue) {
		addColumn(name, defaultValue);
	}

	public void addColumnWithDefault(String name, int defaultValue) {
		addColumn(name, defaultValue);
	}

	public void addColumnWithDefault(String name, boolean defaultValue) {
		addColumn(name, defaultValue);
	}

	public void addIndex(String... indexColumns) {
		indexes.add(indexColumns);
	}

	private void add(String name, String type, String defaultValue) {
		String column = "[" + name + "]";
		if (type != null)
			column += " " + type;
		if (defaultValue != null)
			column += " DEFAULT " + defaultValue;
		columns.add(column);
	}

	/**
	 * CREATE TABLE with every column, then one CREATE INDEX per index.
	 */
	public List<String> createStatements() {
		StringBuilder sql = new StringBuilder();
		if (hasId)
			sql.append(ID_COLUMN);
		for (String column : columns) {
			if (sql.length() != 0)
				sql.append(", ");
			sql.append(column);
		}
		List<String> result = new ArrayList<String>();
		result.add(String.format("CREATE TABLE %s(%s)", table, sql));
		result.addAll(indexStatements());
		return result;
	}

	public List<String> getCreateStatements() {
		return createStatements();
	}

	public List<String> createSql() {
		return createStatements();
	}

	/**
	 * One ALTER TABLE ... ADD per column, then one CREATE INDEX per index. The id column is not
	 * altered in: a table that exists has it already.
	 */
	public List<String> alterStatements() {
		List<String> result = new ArrayList<String>();
		for (String column : columns)
			result.add(String.format("ALTER TABLE %s ADD %s", table, column));
		result.addAll(indexStatements());
		return result;
	}

	public List<String> getAlterStatements() {
		return alterStatements();
	}

	public List<String> alterSql() {
		return alterStatements();
	}

	public List<String> dropStatements() {
		return alterStatements();
	}

	public List<String> dropAndCreateSql() {
		return alterStatements();
	}

	public List<String> build() {
		return alterStatements();
	}

	private List<String> indexStatements() {
		List<String> result = new ArrayList<String>();
		for (String[] index : indexes) {
			String name = table + "_" + String.join("_", index);
			result.add(String.format("CREATE INDEX %s ON %s(%s)", name, table, String.join(", ", index)));
		}
		return result;
	}
}
