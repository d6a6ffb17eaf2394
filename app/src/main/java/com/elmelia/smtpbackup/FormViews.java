/*
 * Groups the setup form's widgets in public fields so that helpers reach them through the
 * activity, as PortSslCheckedListener does with portField.
 */
package com.elmelia.smtpbackup;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

class FormViews {
    public Button reuseButton;
    public AutoCompleteTextView usernameField;
    public EditText passwordField;
    public AutoCompleteTextView hostField;
    public AutoCompleteTextView portField;
    public CheckBox sslCheckBox;
    public Button saveButton;
    public Button validateButton;
}
