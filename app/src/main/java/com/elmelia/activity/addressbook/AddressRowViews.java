/*
 * Holds one address row's name field and remove button; getText returns the field's text with
 * surrounding whitespace trimmed.
 */
package com.elmelia.activity.addressbook;

import android.view.View;
import android.widget.AutoCompleteTextView;

public class AddressRowViews {
	public AutoCompleteTextView nameField;
	public View removeButton;
	
	public String getText() {
		return nameField.getText().toString().trim();
	}
}
