/*
 * Upgrades a database schema step by step inside one transaction, then overwrites the stored
 * version number. For each version from previous+1 up to current, applyMigrations loads a
 * MigrationTo<N> class from the concrete subclass's package by reflection, builds it with the
 * database and calls its migrate(). Any failure is passed to Track and rethrown as
 * RuntimeException, so setTransactionSuccessful is skipped before endTransaction.
 */
package com.elmelia.database.migrations;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

abstract public class MigrationRunner implements Migration {
	public void applyMigrations(SqlDatabase db, int previous, int current) {
		try {
			// If previous is not below current, no migration runs, but upgrade still rewrites the
			// version row.
			for (int i = previous; i < current; ++i) {
				// With previous 33 and current 36, this tries MigrationTo34, MigrationTo35 and
				// MigrationTo36, in that order.
				String name = String.format("%s.MigrationTo%s", getClass().getPackage().getName(), i + 1);

				Class<?> migrationClass;
				try {
					// Not every version has a migration class; versions without one are skipped.
					migrationClass = Class.forName(name);
				} catch (ClassNotFoundException e) {
					continue;
				}

				// Each migration class needs a public constructor taking the database (declared as
				// SqlDatabase or as Database) and a public no-argument migrate().
				Constructor<?> constructor = null;
				for (Constructor<?> c : migrationClass.getConstructors()) {
					if (c.getParameterTypes().length == 1 && c.getParameterTypes()[0].isInstance(db))
						constructor = c;
				}
				Object migrationObject = constructor.newInstance(db);
				Method method = migrationClass.getMethod("migrate");
				method.invoke(migrationObject);
			}
		} catch (Exception e) {
			Track.it(e);
			throw new RuntimeException(e);
		}
	}

	public void upgrade(SqlDatabase db, int oldVersion, int version) {
		try {
			db.beginTransaction();
			try {
				applyMigrations(db, oldVersion, version);

				writeVersion(db, version);

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			// The database is released whether or not the upgrade succeeded.
			db.release();
		}
	}

	private void writeVersion(SqlDatabase db, int version) {
		// Deleting every row before the insert leaves exactly one row, which holds the new version
		// as text.
		new ContentValuesWriter(db)
				.delete()
				.from("version")
				.execute();

		new ContentValuesWriter(db)
				.insertInto("version")
				.put("version", version + "")
				.execute();
	}
}
