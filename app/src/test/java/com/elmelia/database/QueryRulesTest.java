/*
 * Checks QueryBuilder against a fresh messages table holding three rows: b (size 30, seen), a (10,
 * unseen) and c (20, unseen). Each test builds its own queries and compares the subjects returned,
 * in order.
 */
package com.elmelia.database;

import static org.junit.Assert.assertEquals;

import com.elmelia.AppTestRunner;
import com.elmelia.database.readers.Readers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

/**
 * The rules the stores' queries rest on: filters by column or by clause, booleans kept as text,
 * sorting and paging, counts.
 */
@RunWith(AppTestRunner.class)
public class QueryRulesTest {
	private Database db;

	@Before
	public void setUp() {
		db = MigrationRunner.openDatabase(DatabaseTestSupport.freshPath("query.db"));
		TableBuilder t = new TableBuilder("messages");
		t.addIdColumn();
		t.addTextColumn("subject");
		t.addIntegerColumn("size");
		t.addColumn("seen", false);
		for (String sql : t.createStatements())
			db.execSQL(sql);
		insert("b", 30, true);
		insert("a", 10, false);
		insert("c", 20, false);
	}

	private void insert(String subject, int size, boolean seen) {
		new QueryBuilder(db).insertInto("messages").put("subject", subject).put("size", size).put("seen", seen).execute();
	}

	private QueryBuilder subjects() {
		return new QueryBuilder(db).from("messages").select("subject");
	}

	@Test
	public void whereTakesAColumnOrAClauseWithItsOwnMark() {
		// Only b was inserted as seen.
		assertEquals(Arrays.asList("b"), subjects().where("seen", true).toList(Readers.STRING));
		// A clause carries its own "?". Sizes above 15 are b (30) and c (20).
		assertEquals(Arrays.asList("b", "c"), subjects().where("size > ?", 15).orderBy("subject").toList(Readers.STRING));
		// A list value matches any of its entries.
		assertEquals(Arrays.asList("a", "c"), subjects().where("subject", Arrays.asList("a", "c")).orderBy("subject").toList(Readers.STRING));
	}

	@Test
	public void sortingAndPaging() {
		// Descending by size gives b, c, a. Offset 1 skips b, and limit 2 keeps c and a.
		List<String> page = subjects().orderByDesc("size").setLimit(2).setOffset(1).toList(Readers.STRING);
		assertEquals(Arrays.asList("c", "a"), page);
	}

	@Test
	public void updatesAndCountsFollowTheFilter() {
		new QueryBuilder(db).table("messages").whereEquals("seen", false).set("seen", true).execute();
		// a and c were unseen; with b already seen, all 3 rows now count.
		assertEquals(3, new QueryBuilder(db).from("messages").whereEquals("seen", true).count());
		new QueryBuilder(db).delete("messages").whereEquals("subject", "a").execute();
		// Removing a leaves b and c.
		assertEquals(2, new QueryBuilder(db).from("messages").count());
	}
}
