/*
 * Widget references for a server-settings form: credentials, host, port, two SSL checkboxes and
 * two labels. It has no logic, and each field stays null until it is set.
 */
package com.elmelia.activity.account;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

class SetupFieldsHolder {
    public AutoCompleteTextView username;
    public EditText password;
    public AutoCompleteTextView host;
    public AutoCompleteTextView port;
    public CheckBox sslCheckBox;
    
    public CheckBox useSslCheckBox;

    public TextView hintLabel;
    public TextView ownerLabel;
}
