/*
 * Plain holder of references to two check boxes, a text field, a spinner, a button and a root
 * view, with no logic.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

class GroupEditorViews {
	public CheckBox checkBox2;
	public CheckBox checkBox1;
	public EditText editText;
	public Spinner spinner;
	public Button button;
	public View rootView;
}
