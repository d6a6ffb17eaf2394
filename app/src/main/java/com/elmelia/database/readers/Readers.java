/*
 * Holds one shared instance of each cursor reader so callers can reuse it. BOOLEAN is built with
 * no default, so it passes null as the default to parseBoolean.
 */
package com.elmelia.database.readers;

public class Readers {
	public static final IntegerReader INTEGER = new IntegerReader();
	public static final NullableIntegerReader NULLABLE_INTEGER = new NullableIntegerReader();
	public static final BooleanReader BOOLEAN = new BooleanReader();
	public static final StringReader2 STRING = new StringReader2();
	public static final DateReader DATE = new DateReader();
	public static final LongReader LONG = new LongReader();
	public static final BlobReader BLOB = new BlobReader();
	public static final TextReader TEXT = new TextReader();
}
