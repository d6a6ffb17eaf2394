package com.jalnetor.orm;

import android.content.ContentValues;
import android.database.Cursor;

import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.readers.CursorReader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps records in tables named after their classes: one column per public field, "id" the row
 * id. A record whose id is 0 or less is not saved yet; saving inserts it and sets its id.
 * Booleans are kept as "true"/"false" and dates as milliseconds, as the query builder binds them.
 */
public class OrmHelper {
	private static final String ID = "id";

	public static String getTableName(Class<?> recordClass) {
		return recordClass.getSimpleName();
	}

	/**
	 * Creates the table of each class, or adds the columns of fields that its table lacks.
	 */
	public static void createTables(Database db, Class<?>... recordClasses) {
		for (Class<?> recordClass : recordClasses) {
			String table = getTableName(recordClass);
			Set<String> existing = readColumnNames(db, table);
			TableBuilder builder = new TableBuilder(table);
			if (existing.isEmpty())
				builder.addIdColumn();
			for (Field field : getFields(recordClass)) {
				// The id field is left out because addIdColumn supplies that column on a new
				// table.
				if (!field.getName().equals(ID) && !existing.contains(field.getName()))
					addColumn(builder, field);
			}
			List<String> statements = existing.isEmpty() ? builder.createStatements() : builder.alterStatements();
			for (String sql : statements)
				db.execSQL(sql);
		}
	}

	public static <T> List<T> queryAll(Database db, Class<T> recordClass) {
		return query(db, recordClass);
	}

	public static <T> List<T> query(Database db, Class<T> recordClass) {
		return query(db, recordClass, new QueryBuilder());
	}

	/**
	 * Rows matching the query's where clauses, read into new instances of the class.
	 */
	public static <T> List<T> query(Database db, Class<T> recordClass, QueryBuilder query) {
		return select(db, recordClass, query).toList(reader(recordClass));
	}

	public static <T> List<T> queryLimit(Database db, Class<T> recordClass, QueryBuilder query, int limit) {
		return select(db, recordClass, query).setLimit(limit).toList(reader(recordClass));
	}

	public static int count(Database db, Class<?> recordClass, QueryBuilder query) {
		return query.setDatabase(db).setTable(getTableName(recordClass)).count();
	}

	public static QueryBuilder newQuery(Database db, Class<?> recordClass) {
		return new QueryBuilder(db, getTableName(recordClass));
	}

	public static void deleteRecord(Database db, Class<?> recordClass, QueryBuilder query) {
		query.setDatabase(db).deleteFrom(getTableName(recordClass)).execute();
	}

	/**
	 * The record's class must have a public int field named id, or getId throws a
	 * RuntimeException. Because toValues drops id, the values never carry it: an update matches on
	 * it, and an insert lets the database choose it.
	 */
	public static void save(Database db, Object record) {
		ContentValues values = toValues(record);
		String table = getTableName(record.getClass());
		int id = getId(record);
		if (id > 0) {
			db.update(table, values, ID + " = ?", new String[] { Integer.toString(id) });
		} else {
			db.insert(table, null, values);
			// This reads last_insert_rowid on the same database right after the insert, so the
			// record's id matches its new row.
			setId(record, lastInsertId(db));
		}
	}

	/**
	 * All records in one transaction: if one fails, none is written.
	 */
	public static void saveAll(Database db, Collection<?> records) {
		db.beginTransaction();
		try {
			for (Object record : records)
				save(db, record);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void delete(Database db, Object record) {
		db.execSQL("DELETE FROM " + getTableName(record.getClass()) + " WHERE " + ID + " = ?",
				new Object[] { getId(record) });
	}

	public static void deleteAll(Database db, Collection<?> records) {
		db.beginTransaction();
		try {
			for (Object record : records)
				delete(db, record);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Names are bracketed so that field names that are also SQL keywords can still serve as column
	 * names. The column order here is the position order that reader relies on.
	 */
	private static QueryBuilder select(Database db, Class<?> recordClass, QueryBuilder query) {
		List<String> columns = new ArrayList<String>();
		for (Field field : getFields(recordClass))
			columns.add("[" + field.getName() + "]");
		return query.setDatabase(db).addColumn(getTableName(recordClass)).select(columns.toArray(new String[0]));
	}

	private static <T> CursorReader<T> reader(final Class<T> recordClass) {
		return new CursorReader<T>() {
			@Override
			public T read(Cursor cursor) {
				try {
					// Needs a public no-argument constructor. Any failure, whether from creating
					// the instance or reading a field, is wrapped in a RuntimeException.
					T record = recordClass.newInstance();
					int i = 0;
					for (Field field : getFields(recordClass))
						readField(cursor, i++, record, field);
					return record;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	/**
	 * Only public fields are seen, inherited ones included. Static, final and transient fields are
	 * never mapped, and neither is a field whose type sqlType does not know. Such a field is
	 * ignored everywhere rather than rejected.
	 */
	private static List<Field> getFields(Class<?> recordClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : recordClass.getFields()) {
			int m = field.getModifiers();
			if (Modifier.isStatic(m) || Modifier.isFinal(m) || Modifier.isTransient(m) || sqlType(field.getType()) == null)
				continue;
			fields.add(field);
		}
		return fields;
	}

	/**
	 * A null result marks a type as unsupported. Date shares INTEGER with whole numbers because
	 * toValues stores it as milliseconds, and an enum is stored as TEXT through its name.
	 */
	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == Date.class)
			return "INTEGER";
		if (t == double.class || t == Double.class || t == float.class || t == Float.class)
			return "REAL";
		if (t == boolean.class || t == Boolean.class)
			return "BOOLEAN";
		if (t == String.class || t.isEnum())
			return "TEXT";
		if (t == byte[].class)
			return "BLOB";
		return null;
	}

	private static void addColumn(TableBuilder builder, Field field) {
		String type = sqlType(field.getType());
		// REAL and BLOB have no typed builder method here, so they fall through to the untyped
		// addColumn.
		if (type.equals("INTEGER"))
			builder.addIntegerColumn(field.getName());
		else if (type.equals("BOOLEAN"))
			builder.addBooleanColumn(field.getName());
		else if (type.equals("TEXT"))
			builder.addTextColumn(field.getName());
		else
			builder.addColumn(field.getName());
	}

	private static ContentValues toValues(Object record) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : getFields(record.getClass())) {
				String name = field.getName();
				// Skipping id keeps an insert from writing 0 or a negative id into the row.
				if (name.equals(ID))
					continue;
				Object v = field.get(record);
				if (v == null)
					values.putNull(name);
				else if (v instanceof Boolean)
					values.put(name, v.toString());
				else if (v instanceof Date)
					values.put(name, ((Date) v).getTime());
				else if (v instanceof Enum)
					values.put(name, ((Enum<?>) v).name());
				else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte)
					values.put(name, ((Number) v).longValue());
				else if (v instanceof Double || v instanceof Float)
					values.put(name, ((Number) v).doubleValue());
				else if (v instanceof byte[])
					values.put(name, (byte[]) v);
				else
					values.put(name, v.toString());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void readField(Cursor c, int i, Object record, Field field) throws IllegalAccessException {
		Class<?> t = field.getType();
		// A NULL column sets an object field to null. A primitive field cannot hold null, so it
		// keeps the value its constructor gave it.
		if (c.isNull(i)) {
			if (!t.isPrimitive())
				field.set(record, null);
			return;
		}
		if (t == int.class || t == Integer.class)
			field.set(record, c.getInt(i));
		else if (t == long.class || t == Long.class)
			field.set(record, c.getLong(i));
		else if (t == short.class || t == Short.class)
			field.set(record, c.getShort(i));
		else if (t == byte.class || t == Byte.class)
			field.set(record, (byte) c.getInt(i));
		else if (t == double.class || t == Double.class)
			field.set(record, c.getDouble(i));
		else if (t == float.class || t == Float.class)
			field.set(record, c.getFloat(i));
		else if (t == boolean.class || t == Boolean.class)
			field.set(record, Boolean.parseBoolean(c.getString(i)));
		else if (t == Date.class)
			field.set(record, new Date(c.getLong(i)));
		else if (t == String.class)
			field.set(record, c.getString(i));
		else if (t.isEnum())
			field.set(record, Enum.valueOf((Class) t, c.getString(i)));
		else if (t == byte[].class)
			field.set(record, c.getBlob(i));
	}

	private static Set<String> readColumnNames(Database db, String table) {
		Set<String> names = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info([" + table + "])");
		try {
			int nameIndex = c.getColumnIndex("name");
			while (c.moveToNext())
				names.add(c.getString(nameIndex));
		} finally {
			c.close();
		}
		return names;
	}

	private static int lastInsertId(Database db) {
		Cursor c = db.rawQuery("SELECT last_insert_rowid()");
		try {
			c.moveToNext();
			// The rowid is read as an int, so only ids that fit in an int come back unchanged.
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	private static int getId(Object record) {
		try {
			return record.getClass().getField(ID).getInt(record);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void setId(Object record, int id) {
		try {
			record.getClass().getField(ID).setInt(record, id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
