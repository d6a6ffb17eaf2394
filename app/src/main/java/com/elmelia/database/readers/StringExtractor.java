/*
 * Adapts CursorReader.readString to the ValueExtractor interface; extract just forwards to
 * extractString, which package code can also call directly.
 */
package com.elmelia.database.readers;

import com.elmelia.database.CursorReader;

class StringExtractor implements ValueExtractor<String> {

	@Override
	public String extract(CursorReader cursorReader) {
		return extractString(cursorReader);
	}

	public String extractString(CursorReader cursorReader) {
		return cursorReader.readString();
	}

}
