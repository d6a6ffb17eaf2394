/*
 * Builds a oneTimeTasks table (id, name, isDone) in a fresh file. It checks that DatabaseTable's
 * insert, update and select SQL line up with the order CursorReader reads values: the id first,
 * then the columns in the order the table was declared with.
 */
package com.elmelia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.elmelia.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Rows written and read back as the stores do it: the table's SQL from DatabaseTable, the values
 * read in select order with CursorReader.
 */
@RunWith(AppTestRunner.class)
public class RowStorageTest {
	/**
	 * This column order is the order in which values are bound and read back.
	 */
	private static final DatabaseTable TASKS = new DatabaseTable("oneTimeTasks", "name, isDone");
	private Database db;

	@Before
	public void setUp() {
		db = MigrationRunner.openDatabase(DatabaseTestSupport.freshPath("rows.db"));
		TableBuilder t = new TableBuilder("oneTimeTasks");
		t.addIdColumn();
		t.addTextColumn("name");
		t.addBooleanColumn("isDone");
		for (String sql : t.createStatements())
			db.execSQL(sql);
	}

	@Test
	public void rowIsInsertedUpdatedAndReadBackInSelectOrder() {
		// Booleans are passed as the text "false" and "true".
		db.execute(TASKS.insertSql(), new Object[] { "cleanup", "false" });
		// Name and isDone are bound first and the id comes last; the first row inserted gets id 1.
		db.execute(TASKS.updateSql(), new Object[] { "cleanup", "true", "1" });

		Cursor c = db.rawQuery(TASKS.selectSql("WHERE name = ?"), "cleanup");
		try {
			assertTrue(c.moveToNext());
			CursorReader r = new CursorReader(c);
			assertEquals(1, r.readInt());
			assertEquals("cleanup", r.readString());
			assertTrue(r.readBooleanOr(false));
			assertFalse(c.moveToNext());
		} finally {
			c.close();
		}
	}

	@Test
	public void nullColumnsGiveTheFallback() {
		db.execute(TASKS.insertSql(), new Object[] { null, null });

		Cursor c = db.rawQuery(TASKS.selectAllSql());
		try {
			c.moveToNext();
			CursorReader r = new CursorReader(c);
			// Moves past the id column to reach name.
			r.skip();
			assertNull(r.readString());
			// A null column gives back the fallback passed in.
			assertTrue(r.readBooleanOr(true));
		} finally {
			c.close();
		}
	}
}
