package com.elmelia.activity.account;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Holds the setup screen's host field, status text and button.
 */
class SetupViewHolder {
	public SetupFieldsHolder validator = new SetupFieldsHolder();
	public EditText hostField;
	public TextView statusText;
	public Button button;
}
