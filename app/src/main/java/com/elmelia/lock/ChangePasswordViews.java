/*
 * Plain holder for the change-password dialog's views. findViews fills it, and the text watcher
 * reads it.
 */
package com.elmelia.lock;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class ChangePasswordViews {
    public EditText password;
    public EditText confirmPassword;
    public TextView warning;
    public Button okButton;
    public Button cancelButton;
}
