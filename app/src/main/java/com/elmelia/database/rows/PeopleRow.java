/*
 * Rows are read from the main database by selectRecent, newest receiveTimestamp first, then
 * narrowed in memory by the filter methods. Each filter builds a new list and leaves its input
 * unchanged, and saveAll and deleteAll write rows back in one call each.
 */
package com.elmelia.database.rows;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A sender whose mail arrived in an account's folder: the sender's address, the category the
 * mail was filed under, when it last arrived and whether that mail is new.
 */
public class PeopleRow extends ActiveRecord {
	public String email;
	public String path;
	public String senderEmail;
	public String senderEmailAddress;
	public String displayName;
	public int categoryId;
	public long receiveTimestamp;
	public boolean hasNewMail;

	/**
	 * The most recent rows first, at most maxRows of them.
	 */
	public static List<PeopleRow> selectRecent(int maxRows) {
		QueryBuilder query = new QueryBuilder().orderByDesc("receiveTimestamp");
		return OrmHelper.queryLimit(DatabaseLocator.getMainDatabase(), PeopleRow.class, query, maxRows);
	}

	public static void saveAll(List<PeopleRow> rows) {
		OrmHelper.saveAll(DatabaseLocator.getMainDatabase(), rows);
	}

	public static void deleteAll(List<PeopleRow> rows) {
		OrmHelper.deleteAll(DatabaseLocator.getMainDatabase(), rows);
	}

	public static List<PeopleRow> filterBySender(List<PeopleRow> rows, String email, String path, String senderEmail) {
		List<PeopleRow> result = new ArrayList<PeopleRow>();
		for (PeopleRow row : rows) {
			if (same(row.email, email) && same(row.path, path) && same(row.senderEmail, senderEmail))
				result.add(row);
		}
		return result;
	}

	public static List<PeopleRow> filterByEmailAndPath(List<PeopleRow> rows, String email, String path) {
		List<PeopleRow> result = new ArrayList<PeopleRow>();
		for (PeopleRow row : rows) {
			if (same(row.email, email) && same(row.path, path))
				result.add(row);
		}
		return result;
	}

	/**
	 * Narrows by account and folder first through filterByEmailAndPath, then keeps only the rows
	 * whose hasNewMail equals the flag.
	 */
	public static List<PeopleRow> filterByEmailPathAndFlag(List<PeopleRow> rows, String email, String path, boolean hasNewMail) {
		List<PeopleRow> result = new ArrayList<PeopleRow>();
		for (PeopleRow row : filterByEmailAndPath(rows, email, path)) {
			if (row.hasNewMail == hasNewMail)
				result.add(row);
		}
		return result;
	}

	/**
	 * A null category matches every category.
	 */
	public static List<PeopleRow> filterByPathAndCategory(List<PeopleRow> rows, String path, Integer categoryId, boolean hasNewMail) {
		List<PeopleRow> result = new ArrayList<PeopleRow>();
		for (PeopleRow row : rows) {
			// Comparing the Integer with the int field unboxes it, so categories match by value.
			// The null check must come first, since unboxing null would throw.
			if (same(row.path, path) && (categoryId == null || row.categoryId == categoryId) && row.hasNewMail == hasNewMail)
				result.add(row);
		}
		return result;
	}

	/**
	 * Null-safe equality: same(null, null) is true, while same(null, "x") and same("x", null) are
	 * false, so a null argument only matches rows whose field is also null.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
