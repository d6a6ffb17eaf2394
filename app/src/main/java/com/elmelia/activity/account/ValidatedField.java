/*
 * Pairs a required input with its label for FieldValidator. The label text is captured at
 * construction so it can be restored, so the label must hold its final text before this is built.
 */
package com.elmelia.activity.account;

import android.widget.EditText;
import android.widget.TextView;

public class ValidatedField {
	public EditText input;
	public TextView label;
	public String originalText;
	
	public ValidatedField(EditText input, TextView label) {
		this.input = input;
		this.label = label;
		originalText = label.getText().toString();
	}
}
