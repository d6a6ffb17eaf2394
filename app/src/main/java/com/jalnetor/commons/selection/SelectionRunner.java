package com.jalnetor.commons.selection;

import com.elmelia.database.Database;

import java.util.Arrays;
import java.util.List;

/**
 * Splits a list into batches small enough for one IN (...) clause each and hands them to the
 * callback in order, all in one transaction: a failure in any batch rolls back the others.
 */
public class SelectionRunner {

	/**
	 * Below SQLite's limit of 999 bound values a statement.
	 */
	private static final int BATCH_SIZE = 500;

	public static <T> void run(Database database, List<T> list, SelectionCallback<List<T>> callback) {
		database.beginTransaction();
		try {
			for (int start = 0; start < list.size(); start += BATCH_SIZE) {
				callback.process(list.subList(start, Math.min(start + BATCH_SIZE, list.size())));
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public static <T> void runArray(Database database, T[] array, SelectionCallback<List<T>> callback) {
		run(database, Arrays.asList(array), callback);
	}
}
