/*
 * Adapts CursorReader.readInt to the ValueExtractor interface; extract just forwards to
 * extractInteger, which package code can also call directly.
 */
package com.elmelia.database.readers;

import com.elmelia.database.CursorReader;

class IntegerExtractor implements ValueExtractor<Integer> {

	@Override
	public Integer extract(CursorReader cursorReader) {
		return extractInteger(cursorReader);
	}

	public Integer extractInteger(CursorReader cursorReader) {
		return cursorReader.readInt();
	}
}
