/*
 * Scrolls a ScrollView so the given descendant's top, plus offset y, sits at its top edge.
 */
package com.elmelia.codecs;

import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

public class ScrollHelper {

	public static void scrollToView(ScrollView scrollView, View view, int y) {
		Rect rect = new Rect();
		view.getDrawingRect(rect);
		// Moves the rect into the ScrollView's coordinates, so rect.top becomes the view's offset
		// within the scrolled content.
		scrollView.offsetDescendantRectToMyCoords(view, rect);
		scrollView.scrollTo(0, rect.top + y);
	}

}
