/*
 * Holds references to one form row's root view and its two check boxes, text field, spinner and
 * button.
 */
package com.elmelia.preferences;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

class FormViewHolder {
	public View root;
	public CheckBox firstCheckBox;
	public EditText editText;
	public CheckBox secondCheckBox;
	public Spinner spinner;
	public Button button;
}
