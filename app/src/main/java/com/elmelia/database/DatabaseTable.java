package com.elmelia.database;

/**
 * The SQL of one table's rows: "id" and the given columns ("a, b, c"). Selects read id first and
 * then the columns in the given order; updates take the column values, then the id. The stores
 * call these under several names.
 */
public class DatabaseTable {
	private final String table;
	private final String columns;
	private final String[] names;

	public DatabaseTable(String table, String columns) {
		this.table = table;
		this.columns = columns;
		this.names = columns.split("\\s*,\\s*");
		for (int i = 0; i < names.length; i++)
			names[i] = names[i].trim();
	}

	public String columns() {
		return "id, " + columns;
	}

	public String getColumns() {
		return columns();
	}

	/**
	 * SELECT id and the columns, followed by the given clause, e.g. "WHERE name = ?".
	 */
	public String selectSql(String clause) {
		return "SELECT id, " + columns + " FROM " + table + " " + clause;
	}

	public String selectSql() {
		return selectSql("");
	}

	public String select(String clause) {
		return selectSql(clause);
	}

	public String selectWhere(String clause) {
		return selectSql(clause);
	}

	public String selectWhereSql(String clause) {
		return selectSql(clause);
	}

	public String getSelectWhere(String clause) {
		return selectSql(clause);
	}

	public String getSelectSql(String clause) {
		return selectSql(clause);
	}

	public String buildSelect(String clause) {
		return selectSql(clause);
	}

	public String where(String clause) {
		return selectSql(clause);
	}

	public String selectAll() {
		return selectSql();
	}

	public String selectAllSql() {
		return selectSql();
	}

	public String getSelectAll() {
		return selectSql();
	}

	public String insertSql() {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < names.length; i++)
			marks.append(i == 0 ? "?" : ", ?");
		return "INSERT INTO " + table + "(" + columns + ") VALUES(" + marks + ")";
	}

	public String insert() {
		return insertSql();
	}

	public String buildInsert() {
		return insertSql();
	}

	public String getInsertSql() {
		return insertSql();
	}

	public String updateSql() {
		StringBuilder set = new StringBuilder();
		for (String name : names)
			set.append(set.length() == 0 ? "" : ", ").append(name).append(" = ?");
		return "UPDATE " + table + " SET " + set + " WHERE id = ?";
	}

	public String update() {
		return updateSql();
	}

	public String getUpdateSql() {
		return updateSql();
	}

	public String getUpdateWhere() {
		return updateSql();
	}

	public String delete(String clause) {
		return "DELETE FROM " + table + " " + clause;
	}
}
