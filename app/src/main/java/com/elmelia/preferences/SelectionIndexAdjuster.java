/*
 * Returns -1 for a single item or an unrecognized order. For NEWER, a position at or past size
 * drops by one (size 4, position 4 gives 3). For OLDER, any position above 1 drops by one.
 */
package com.elmelia.preferences;

public class SelectionIndexAdjuster {
	public static int adjustIndex(int position, int size, String sortOrder) {
		if (size == 1) {
			// single item: nothing left to select.
			position = -1;
		} else if (SortOrderConstants.NEWER.equals(sortOrder)) {
			if (position >= size) {
				--position;
			}
		} else if (SortOrderConstants.OLDER.equals(sortOrder)) {
			if (position > 1) {
				--position;
			}
		} else {
			position = -1;
		}
		return position;
	}
}
