package com.elmelia.activity.account;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * One server's widgets, used for both incoming and outgoing; all start null.
 */
class ServerSetupViews {
    public TextView label;
    public CheckBox authCheckBox;
    public TextView hostLabel;
    public AutoCompleteTextView hostField;
    public TextView portLabel;
    public EditText portField;
    public CheckBox sslCheckBox;
    public CheckBox tlsCheckBox;
    public AutoCompleteTextView userField;
    public AutoCompleteTextView passwordField;
}
