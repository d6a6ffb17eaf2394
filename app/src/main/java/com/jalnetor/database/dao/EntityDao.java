/*
 * Generic table access built on abstract hooks for the table name, columns, value binding and row
 * reading. Every query is a QueryBuilder over the database that openDatabase() returns, and rows
 * come back through a CursorEntityReader that calls readRow. save picks insert or update from the
 * id. saveAll, save and runInTransaction each wrap their work in begin, setTransactionSuccessful
 * and end. Bulk deletes split the id list into batches through SelectionRunner and IdListCallback.
 */
package com.jalnetor.database.dao;

import android.database.Cursor;

import com.jalnetor.commons.functions.Callback;
import com.jalnetor.commons.selection.SelectionRunner;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.RowReader;

import java.util.List;

public abstract class EntityDao<T extends Entity> {
	private static final String idColumn = "id";

	private List<String> columns;
	protected RowReader<T> reader;
	protected Database db;

	public EntityDao() {
		this.reader = new CursorEntityReader(this);
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initializers and must not rely on them.
		this.db = openDatabase();
	}

	protected abstract Database openDatabase();

	public QueryBuilder newQuery() {
		return new QueryBuilder(db, reader);
	}

	protected abstract String getTableName();

	protected abstract String[] getColumnNames();

	protected abstract void bindEntity(QueryBuilder q, T t);

	protected abstract T readEntity(CursorReader r);

	public List<String> getColumns() {
		// Built once from getColumnNames and then reused on every later call.
		if (columns == null) {
			columns = CollectionUtils.toList(getColumnNames());
		}
		return columns;
	}

	public void saveAll(final List<T> list) {
		db.beginTransaction();
		try {
			// Each save() opens its own transaction inside this outer one.
			for (T t : list) {
				save(t);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void save(T t) {
		db.beginTransaction();
		try {
			// A new entity with id -1 is inserted and given its row id, so saving the same object
			// again updates that row.
			if (t.id == -1) {
				insert(t);
			} else {
				update(t);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void insert(T t) {
		QueryBuilder q = newQuery();
		bindEntity(q, t);
		q.insertInto(getTableName()).execute();
		// Writes the new row id back into the object right after the insert.
		t.id = DbUtils.lastInsertId(db);
	}

	private void update(T t) {
		QueryBuilder q = newQuery();
		bindEntity(q, t);
		q.update(getTableName()).whereEquals(idColumn, "" + t.id).execute();
	}

	/**
	 * Each find method starts from this SELECT of the table's declared columns.
	 */
	public QueryBuilder baseSelect() {
		return newQuery().selectFrom(getTableName()).columns(getColumnNames());
	}

	public T findById(int id) {
		// The id reaches whereEquals as an int here and as a String in findByIdString; the cast to
		// T is unchecked.
		return (T) baseSelect().whereEquals(idColumn, id).selectOne();
	}

	public T findByIdString(String id) {
		return (T) baseSelect().whereEquals(idColumn, id).selectOne();
	}

	public List<T> findByIds(List<String> ids) {
		return baseSelect().whereIn(idColumn, ids).selectList();
	}

	public List<T> findAll() {
		return baseSelect().selectList();
	}

	public List<T> findWhereId(int id) {
		return baseSelect().whereId(id).selectList();
	}

	T readRow(Cursor c) {
		return readEntity(new CursorReader(c));
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	protected <T1> void runInBatches(List<T1> l, Callback<List<T1>> callback) {
		SelectionRunner.run(db, l, callback::accept);
	}

	protected <T1> void runInBatches(T1[] l, Callback<List<T1>> callback) {
		SelectionRunner.runArray(db, l, callback::accept);
	}

	public void delete(T t) {
		newQuery().deleteFrom(getTableName()).whereEquals(idColumn, t.id).execute();
	}

	public void deleteAll(List<T> ts) {
		List<String> ids = toIdStrings(ts);
		deleteByIds(ids);
	}

	protected List<String> toIdStrings(List<T> ts) {
		List<String> ids = CollectionUtils.newList();
		for (T t : ts) {
			// Ids become strings because deleteWhereIn takes string values.
			ids.add("" + t.id);
		}
		return ids;
	}

	public void deleteByIds(List<String> ids) {
		deleteWhereIn(idColumn, ids);
	}

	/**
	 * Ids are deleted in batches by SelectionRunner, and each batch becomes one DELETE ... WHERE
	 * column IN (...).
	 */
	public void deleteWhereIn(String column, List<String> ids) {
		runInBatches(ids, new IdListCallback(this, column));
	}

	void deleteRows(String column, List<String> l) {
		newQuery().deleteFrom(getTableName()).whereIn(column, l).execute();
	}

	public QueryBuilder insertQuery() {
		return newQuery().update(getTableName());
	}

	public int count() {
		return newQuery().selectFrom(getTableName()).count();
	}

	public QueryBuilder newInsertQuery() {
		return newQuery().insertInto(getTableName());
	}

	public QueryBuilder deleteQuery() {
		return newQuery().deleteFrom(getTableName());
	}

	protected String qualifyColumns(String tableAlias) {
		// With alias "a" and columns id and name, the join gives "id, a.name" and the prefix gives
		// "a.id, a.name".
		return String.format("%s.%s", tableAlias, StringUtils.join(getColumns(), String.format(", %s.", tableAlias)));
	}

	public int rowCount() {
		// Returns DbUtils.changesCount for the database, unlike count(), which runs a SELECT count
		// on the table.
		return DbUtils.changesCount(db);
	}

	public void runInTransaction(Runnable r) {
		db.beginTransaction();
		try {
			// If r throws, setTransactionSuccessful is skipped while endTransaction still runs.
			r.run();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
