/*
 * Callback handed the ItemKey parsed from a set of uids.
 */
package com.elmelia.offline;

import com.elmelia.ItemKey;

public interface ParsedUidsListener {
	void onParsedUids(ItemKey keys);
}
