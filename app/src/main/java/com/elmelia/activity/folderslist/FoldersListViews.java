/*
 * Holds the path bar widgets that FoldersListActivity.initViews looks up and wires; the fields
 * stay null until then.
 */
package com.elmelia.activity.folderslist;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

class FoldersListViews {
	public View pathBar;
	public EditText pathField;
	public Button doneButton;
	public ImageButton clearButton;
}
