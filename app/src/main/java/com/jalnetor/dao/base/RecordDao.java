/*
 * Base for hand-written DAOs. Subclasses supply the database, table name, columns, how to bind an
 * entity into a query and how to read one back. Every query comes from newQuery, which attaches
 * cursorReader so result rows become records through readRecord. save picks insert or update from
 * the id inside a transaction, and saveAll nests those in an outer transaction.
 */
package com.jalnetor.dao.base;

import android.database.Cursor;

import com.jalnetor.commons.selection.SelectionCallback;
import com.jalnetor.commons.selection.SelectionRunner;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.SqlSettings;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReader;

import java.util.List;

public abstract class RecordDao<T extends Record> {

	protected Database database;
	private List<String> cachedColumns;
	private static final String idColumn = "id";
	protected CursorReader<T> cursorReader = new CursorReader<T>() {
		@Override
		public T read(Cursor cursor) {
			return RecordDao.this.toRecord(cursor);
		}
	};

	/**
	 * createDatabase is an abstract call made from the constructor, so it runs before subclass
	 * fields are initialized.
	 */
	public RecordDao() {
		database = createDatabase();
	}

	private T toRecord(Cursor cursor) {
		return readRecord(new com.elmelia.database.CursorReader(cursor));
	}

	private void deleteIn(String column, List<String> values) {
		newQuery().deleteFrom(getTableName()).whereIn(column, values).execute();
	}

	private void insert(T entity) {
		QueryBuilder query = newQuery();
		bindValues(query, entity);
		query.insertInto(getTableName()).execute();
		// Writes the new row id back, so a later save of the same object updates rather than
		// inserting again.
		entity.id = SqlSettings.getLastInsertId(database);
	}

	private void update(T entity) {
		QueryBuilder query = newQuery();
		bindValues(query, entity);
		query.update(getTableName()).whereEquals("id", "" + entity.id).execute();
	}

	public T findById(int id) {
		return (T) newSelect().whereEquals(idColumn, id).first();
	}

	protected abstract T readRecord(com.elmelia.database.CursorReader reader);

	public T findByStringId(String id) {
		return (T) newSelect().whereEquals(idColumn, id).first();
	}

	protected abstract Database createDatabase();


	public void save(T entity) {
		database.beginTransaction();
		try {
			// -1 is Record's default id, so a never-saved record is inserted; any other id, even
			// one with no row, goes to update.
			if (entity.id == -1) {
				insert(entity);
			} else {
				update(entity);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	protected abstract void bindValues(QueryBuilder query, T entity);

	public void runInTransaction(Runnable r) {
		database.beginTransaction();
		try {
			r.run();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public void deleteWhere(String column, QueryBuilder query) {
		newQuery().deleteFrom(getTableName()).whereInSubQuery(column, query).execute();
	}

	/**
	 * Each list SelectionRunner passes to the callback is deleted with one IN query on the given
	 * column.
	 */
	public void deleteInList(final String column, List<String> idList) {
		runWithList(idList, new SelectionCallback<List<String>>() {
			@Override
			public void process(List<String> l) {
				deleteIn(column, l);
			}
		});
	}

	/**
	 * The outer transaction is marked successful only after every save returns without exception.
	 */
	public void saveAll(List<T> records) {
		database.beginTransaction();
		try {
			for (T record : records) {
				save(record);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	protected <T1> void runWithList(List<T1> list, SelectionCallback<List<T1>> callback) {
		SelectionRunner.run(database, list, callback);
	}

	protected <T1> void runWithArray(T1[] arr, SelectionCallback<List<T1>> callback) {
		SelectionRunner.runArray(database, arr, callback);
	}

	public QueryBuilder newQuery() {
		return new QueryBuilder(database, cursorReader);
	}

	protected String qualifyColumns(String tableName) {
		String r = String.format("%s.", tableName);
		// Prefixes each column with the table: table t with columns a, b gives "t." + "a, t.b" =
		// "t.a, t.b"; with no columns the result is just "t.".
		String w = StringUtils.join(getColumnNames(), String.format(", %s.", tableName));
		return String.format("%s%s", r, w);
	}

	/**
	 * Returns up to limit rows of the table; no id filter is applied.
	 */
	public List<T> findAllForId(int limit) {
		return newSelect().setLimit(limit).toList();
	}

	public List<T> findAllByIds(List<String> ids) {
		return newSelect().whereIn("id", ids).toList();
	}

	public void delete(T entity) {
		newQuery().deleteFrom(getTableName()).whereEquals(idColumn, entity.id).execute();
	}

	protected abstract String getTableName();

	public void deleteAll(List<T> entities) {
		deleteByIds(toIdStrings(entities));
	}

	protected List<String> toIdStrings(List<T> entities) {
		List<String> r = CommonHelpers.newArrayList();
		for (T entity : entities) {
			// Ids become strings because deleteByIds and deleteInList take string values.
			r.add("" + entity.id);
		}
		return r;
	}

	public List<String> getColumnNames() {
		// Filled on the first call and then reused, so getColumns must return a fixed set.
		if (cachedColumns == null) {
			cachedColumns = CommonHelpers.asListOrEmpty(getColumns());
		}

		return cachedColumns;
	}

	protected abstract String[] getColumns();

	public void deleteByIds(List<String> ids) {
		deleteInList(idColumn, ids);
	}

	public QueryBuilder newSelect() {
		// Uses getColumns directly rather than the cached list.
		return newQuery().addColumn(getTableName()).select(getColumns());
	}

	public List<T> findAll() {
		return newSelect().toList();
	}

	/**
	 * Manual control mirroring save: pair beginTransaction with endTransaction, calling
	 * markSuccessful before the end to commit.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}

	public void endTransaction() {
		database.endTransaction();
	}

	public void markSuccessful() {
		database.setTransactionSuccessful();
	}

	public QueryBuilder newUpdate() {
		return newQuery().update(getTableName());
	}

	public int count() {
		return newQuery().addColumn(getTableName()).count();
	}

	public QueryBuilder newInsert() {
		return newQuery().insertInto(getTableName());
	}

	public QueryBuilder newDelete() {
		return newQuery().deleteFrom(getTableName());
	}

	/**
	 * Reads the database's last insert id, which reflects the most recent insert on that database,
	 * not necessarily this table.
	 */
	public int getLastId() {
		return SqlSettings.getLastInsertId(database);
	}

}
