/*
 * Generic data access for one Record subclass, delegating queries, counts, saves and deletes to
 * OrmHelper against a given Database. saveAll and deleteAll notify the ChangeListener service with
 * the entity class and affected list after the database call. deleteWhere sends no notification.
 * Single-entity save and delete wrap the entity in a one-element list and take those bulk paths.
 */
package com.jalnetor.dao.access;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.dao.events.ChangeListener;
import com.jalnetor.dao.base.Record;
import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;

import java.util.List;

public class EntityDao<T extends Record> {

	private static final String idColumn = "id";

	private Class<T> entityClass;
	private Database database;

	public EntityDao(Class<T> entityClass, Database database) {
		this.entityClass = entityClass;
		this.database = database;
	}

	private Class<T> getEntityClass() {
		return entityClass;
	}

	private Database getDatabase() {
		return database;
	}

	public T findById(int id) {
		QueryBuilder query = new QueryBuilder();
		query.whereEquals(idColumn, id);
		// Returns the first match, or null when no row has that id.
		return CommonHelpers.firstOrNull(findWhere(query));
	}

	/**
	 * Returns every row of the entity's table via queryAll.
	 */
	public List<T> isSaved() {
		return OrmHelper.queryAll(getDatabase(), getEntityClass());
	}

	public List<T> findWhere(QueryBuilder query) {
		return OrmHelper.query(getDatabase(), getEntityClass(), query);
	}

	public List<T> findWhereLimit(QueryBuilder query, int limit) {
		return OrmHelper.queryLimit(getDatabase(), getEntityClass(), query, limit);
	}

	public void save(T entity) {
		saveAll(CommonHelpers.listOf(entity));
	}

	public void saveAll(List<T> entities) {
		OrmHelper.saveAll(getDatabase(), entities);

		// Notified only after OrmHelper.saveAll returns; an exception there skips the
		// notification.
		CommonHelpers.getService(ChangeListener.class).onChanged(getEntityClass(), entities);
	}

	public int countWhere(QueryBuilder query) {
		return OrmHelper.count(getDatabase(), getEntityClass(), query);
	}

	public QueryBuilder newQuery() {
		return OrmHelper.newQuery(getDatabase(), getEntityClass());
	}

	public void delete(T entity) {
		deleteAll(CommonHelpers.listOf(entity));
	}

	public void deleteAll(List<T> entities) {
		OrmHelper.deleteAll(getDatabase(), entities);

		// Same order as saveAll: the listener sees the entities only after the delete succeeds.
		CommonHelpers.getService(ChangeListener.class).onChanged(getEntityClass(), entities);
	}

	public void deleteWhere(QueryBuilder query) {
		OrmHelper.deleteRecord(getDatabase(), getEntityClass(), query);
	}

	public String getTableName() {
		return OrmHelper.getTableName(getEntityClass());
	}

}
