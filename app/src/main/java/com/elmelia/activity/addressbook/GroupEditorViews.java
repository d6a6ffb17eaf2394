/*
 * Holds references to the group editor's widgets so they are looked up once and reused.
 */
package com.elmelia.activity.addressbook;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GroupEditorViews {
	public LinearLayout container;
	public Button doneButton;
	public Button addButton;

	public EditText addressEdit;

	public View removeButton;
}
