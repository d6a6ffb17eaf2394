/*
 * Widget references for the Office 365 form: the authentication radios, username, server field
 * with its auto-server box, and a hint label. It has no logic.
 */
package com.elmelia.activity.account;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

class Office365FormViews {
    public RadioButton basicAuthRadio;
    public RadioButton ntlmAuthRadio;

    public EditText usernameField;
    public AutoCompleteTextView serverField;
    public CheckBox autoServerCheckBox;

    public TextView hintLabel;
}
