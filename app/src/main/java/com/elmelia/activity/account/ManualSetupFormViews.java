/*
 * Holder for the manual setup form's widgets. The owning screen fills the fields. Each one stays
 * null until it is assigned, so binding must happen before use.
 */
package com.elmelia.activity.account;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

class ManualSetupFormViews {
	public RadioButton pop3Radio;
	public RadioButton imapRadio;
	public AutoCompleteTextView username;
	public EditText password;
	public AutoCompleteTextView host;
	public AutoCompleteTextView port;
	public CheckBox sslCheckBox;
	public CheckBox trustCheckBox;
	public TextView hintText;
	public TextView errorText;
	public CheckBox ssl;
}
