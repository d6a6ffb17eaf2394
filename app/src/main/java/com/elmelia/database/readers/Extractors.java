/*
 * Shared extractor instances; their classes are package-private, so other packages reach them only
 * through these fields.
 */
package com.elmelia.database.readers;

public class Extractors {

	public static final ValueExtractor<String> STRING_EXTRACTOR = new StringExtractor();
	public static final ValueExtractor<Integer> INTEGER_EXTRACTOR = new IntegerExtractor();

}
