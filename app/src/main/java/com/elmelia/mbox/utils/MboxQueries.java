/*
 * Small query helpers: none is the -1 sentinel, and deleteGreaterThan only configures the builder
 * to order ascending by columnName, match values above index and cap the row count at
 * maxCountToDelete.
 */
package com.elmelia.mbox.utils;

import com.elmelia.Mapper;
import com.elmelia.database.QueryBuilder;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class MboxQueries {
	public static int none() {
		return -1;
	}

	public static <T> int indexOf(List<T> selected, Mapper<T, Integer> mapper) {
		return AppHelper.maxOf(selected, mapper);
	}

	public static void deleteGreaterThan(QueryBuilder builder, String columnName, int index, int maxCountToDelete) {
		builder.orderByAsc(new String[] { columnName });
		builder.whereGroup(columnName + " > ?", new Object[] { index });
		builder.setLimit(maxCountToDelete);
	}
}
