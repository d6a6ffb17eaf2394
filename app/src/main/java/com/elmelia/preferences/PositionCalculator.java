/*
 * Steps a position back by one depending on bound. A totalCount of 1, or any bound other than
 * newer or older, gives -1. Newer lowers the position only when it is at least totalCount (5 of 5
 * gives 4). Older lowers any value above 1 (3 gives 2, while 1 stays 1).
 */
package com.elmelia.preferences;

public class PositionCalculator {
    public static int adjustPosition(int position, int totalCount, String bound) {
        if (totalCount == 1) {
            position = -1;
        } else if ("newer".equals(bound)) {
            if (position >= totalCount) {
                --position;
            }
        } else if ("older".equals(bound)) {
            if (position > 1) {
                --position;
            }
        } else
            position = -1;
        return position;
    }
}
