/*
 * Holds references to a filter text view, a clear button and a list view, with no behaviour.
 */
package com.elmelia.spam;

import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

class ListViews {
	public TextView filterText;
	public ImageButton clearButton;
	public ListView listView;
}
