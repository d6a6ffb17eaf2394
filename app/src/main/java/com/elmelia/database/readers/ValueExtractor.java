/*
 * Turns what a CursorReader yields into a value of type T; Extractors holds shared implementations
 * for String and Integer.
 */
package com.elmelia.database.readers;

import com.elmelia.database.CursorReader;

public interface ValueExtractor<T> {

	T extract(CursorReader cursor);

}
