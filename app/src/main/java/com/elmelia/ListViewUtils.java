/*
 * Maps an adapter position to its on-screen child: with first visible position 10, position 12
 * gives child 2, and positions off screen give null.
 */
package com.elmelia;

import android.view.View;
import android.widget.ListView;

public class ListViewUtils {

	public static View getVisibleChild(ListView listView, final int requiredAdapterIdx) {
		int actualViewIndex = requiredAdapterIdx - listView.getFirstVisiblePosition();
		if (actualViewIndex >= 0 && actualViewIndex < listView.getChildCount()) {
			return listView.getChildAt(actualViewIndex);
		}

		return null;
	}

}
