/*
 * Holds references to the Exchange setup form's widgets so that listeners can reach them through
 * the activity. It has no logic, and each field stays null until it is assigned.
 */
package com.elmelia.activity.account;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

class ExchangeFormViews {
    public AutoCompleteTextView username;
    public EditText password;
    public AutoCompleteTextView host;
    public AutoCompleteTextView port;
    public CheckBox sslCheckBox;

    public RadioButton basicAuthRadio;
    public RadioButton ntlmAuthRadio;

    public CheckBox useSslCheckBox;
    public CheckBox autoDiscoverCheckBox;

    public TextView hintLabel;
    public TextView ownerLabel;
}
