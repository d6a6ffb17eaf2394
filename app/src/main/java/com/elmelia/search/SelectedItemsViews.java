/*
 * Holds the dialog's widgets, which SelectedItemsActivity.findViews fills before its listeners are
 * set.
 */
package com.elmelia.search;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

class SelectedItemsViews {
	public Button allButton;
	public View backButton;
	public Button noneButton;
	public TextView counter;
	public ListView list;
}
