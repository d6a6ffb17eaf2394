/*
 * Holds references to a linear layout container and a list view.
 */
package com.elmelia.preferences;

import android.widget.LinearLayout;
import android.widget.ListView;

class ListHolder {
	public LinearLayout container;
	public ListView list;
}
