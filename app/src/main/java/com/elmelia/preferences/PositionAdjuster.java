/*
 * Computes a list position from the current position, the item count and the sort mode, with -1
 * when no position is kept. For count 1, or any mode other than newer or older (null included),
 * the result is -1. With newer, only a position at or past count moves back: position 5 with count
 * 5 gives 4, while position 2 gives 2. With older, any position above 1 moves back: 3 gives 2, and
 * 1 stays 1.
 */
package com.elmelia.preferences;

public class PositionAdjuster {

    public static int adjustPosition(final int position, final int count, final String sortMode) {
        int newPosition = position;

        if (count == 1) {
            newPosition = -1;
        } else if (ListSortModes.NEWER.equals(sortMode)) {
            if (position >= count) {
                newPosition = position - 1;
            }
        } else if (ListSortModes.OLDER.equals(sortMode)) {
            if (position > 1) {
                newPosition = position - 1;
            }
        } else {
            // LIST
            newPosition = -1;
        }

        return newPosition;

    }

}
