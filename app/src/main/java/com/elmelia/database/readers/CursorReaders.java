/*
 * Shared, ready-made reader instances, one per value type, so callers can reuse them instead of
 * constructing a reader for each query.
 */
package com.elmelia.database.readers;

public class CursorReaders {

	public static final IntegerReader INTEGER_READER = new IntegerReader();

	public static final LongReader LONG_READER = new LongReader();

	/**
	 * Built with the no-argument constructor, so the default it passes to
	 * DbUtils.parseBooleanOrDefault is null.
	 */
	public static final BooleanReader BOOLEAN_READER = new BooleanReader();

	public static final StringReader2 STRING_READER = new StringReader2();

	public static final DateReader DATE_READER = new DateReader();

	public static final FloatReader FLOAT_READER = new FloatReader();

	public static final ShortReader SHORT_READER = new ShortReader();

	public static final ByteArrayReader BYTE_ARRAY_READER = new ByteArrayReader();

}
