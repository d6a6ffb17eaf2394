/*
 * Finds the on-screen child view for an adapter position.
 */
package com.elmelia;

import android.view.View;
import android.widget.ListView;

public class ListViewUtils {

	public static View getVisibleChild(ListView list, int position) {
		// First visible 10 and position 12 give child 2; a position scrolled off screen gives
		// null.
		int index = position - list.getFirstVisiblePosition();

		if (index >= 0 && index < list.getChildCount()) {
			View view = list.getChildAt(index);
			return view;
		} else {
			return null;
		}
	}
}
