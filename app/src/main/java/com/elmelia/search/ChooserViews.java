/*
 * Holds the chooser dialog's widgets, which ContactsChooserActivity.findViews fills before
 * listeners are attached; the holder is also passed to AdapterUpdater.
 */
package com.elmelia.search;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

public class ChooserViews {
	public ImageButton clearButton;
	public ListView list;
	public Button filterButton;
	public TextView title;
	public Button okButton;
	public Button cancelButton;
}
