/*
 * Widgets for one mail server's settings. ManualSetupViews uses this class for both its incoming
 * and outgoing groups. The port listeners read and rewrite the port text, and the SSL listener
 * enables or disables the host and port.
 */
package com.elmelia.activity.account;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

class ServerSetupViews {
    public TextView label;
    public CheckBox authCheckBox;
    public TextView hostLabel;
    public AutoCompleteTextView host;
    public TextView portLabel;
    public AutoCompleteTextView port;
    public CheckBox ssl;
    public CheckBox tlsCheckBox;
    public AutoCompleteTextView username;
    public EditText password;
    public CheckBox showPassword;
    public CheckBox pop3BeforeSmtp;
}
