/*
 * Scrolls a ScrollView so that a descendant view's top lands dy pixels below the visible top; a
 * negative dy of -96 leaves the view 96 pixels down.
 */
package com.elmelia.helpers;

import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewUtils {
    public static void scrollToView(final ScrollView scrollView, final View view, int dy) {
        Rect childBounds = new Rect();

        view.getDrawingRect(childBounds);
        // Converts the view's bounds into the scroll view's content coordinates, which scrollTo
        // expects.
        scrollView.offsetDescendantRectToMyCoords(view, childBounds);

        scrollView.scrollTo(0, childBounds.top + dy);
    }
}
