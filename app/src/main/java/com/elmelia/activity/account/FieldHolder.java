/*
 * Pairs an input with its label so validation can name and scroll to a missing field.
 */
package com.elmelia.activity.account;

import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;

public class FieldHolder {
	public FieldHolder(EditText text, TextView label) {
		input = text;
		this.label = label;
	}

	public EditText input;
	public TextView label;

	public String getLabelText() {
		// label must be non-null.
		return CommonHelpers.stringOf((Object) label.getText());
	}
}
