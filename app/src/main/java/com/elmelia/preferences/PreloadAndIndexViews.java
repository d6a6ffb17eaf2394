/*
 * Plain holder of widget references: two buttons, a check box, a text view, a spinner, an edit
 * text and three radio buttons.
 */
package com.elmelia.preferences;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

class PreloadAndIndexViews {
	public Button button1;
	public Button button2;
	public CheckBox checkBox;
	public TextView textView;
	public Spinner spinner;
	public RadioButton radioButton1;
	public EditText editText;
	public RadioButton radioButton2;
	public RadioButton radioButton3;
}
