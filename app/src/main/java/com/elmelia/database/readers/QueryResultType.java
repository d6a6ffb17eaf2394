package com.elmelia.database.readers;

/**
 * Readers of column 0 by the type of value a query returns. INTEGER gives null for a NULL
 * column, INT never does.
 */
public class QueryResultType {
	public static final StringReader2 STRING = Readers.STRING;
	public static final NullableIntegerReader INTEGER = Readers.NULLABLE_INTEGER;
	public static final IntegerReader INT = Readers.INTEGER;
}
