/*
 * Public widget slots for an identity setup form. All of them stay null until the layout's views
 * are assigned.
 */
package com.elmelia.activity.account;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

class IdentitySetupViews {
	public CheckBox sslCheckBox;
	public AutoCompleteTextView emailField;
	public AutoCompleteTextView hostField;
	public AutoCompleteTextView userField;
	public EditText passwordField;
	public Button testButton;
	public Button saveButton;
	public Button cancelButton;
}
