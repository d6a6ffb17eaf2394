package com.elmelia.activity.account;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Holds the setup screen's server fields, email field, email label and next button.
 */
class SetupViewHolder {
	public SetupFieldsHolder fields = new SetupFieldsHolder();
	public EditText email;
	public TextView emailLabel;
	public Button nextButton;
}
