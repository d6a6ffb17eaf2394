/*
 * Converts between ListView adapter positions, child indexes of the visible rows, and screen
 * coordinates, using getFirstVisiblePosition as the offset.
 */
package com.elmelia.swipe;

import static com.jalnetor.commons.utils.CommonHelpers.getScreenRect;

import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

public class ListViewHelper {

    /**
     * Compares screen coordinates against each child's screen rect and returns -1 if no visible
     * child contains the point; with first visible 10, a hit on child 2 gives 12.
     */
    public static int findChildPosition(ListView listView, float x, float y) {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = listView.getChildAt(i);
            Rect frame = getScreenRect(view);
            if (frame.contains((int) x, (int) y)) {
                return listView.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    public static View getViewAtPosition(ListView listView, int pos) {
        // A position outside the visible range yields an out-of-range index, for which getChildAt
        // returns null.
        return listView.getChildAt(toChildIndex(listView, pos));
    }

    public static int toChildIndex(ListView listView, int pos) {
        return pos - listView.getFirstVisiblePosition();
    }

    public static int toPosition(ListView listView, int index) {
        return listView.getFirstVisiblePosition() + index;
    }
}
