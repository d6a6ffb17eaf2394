/*
 * Holder for the password dialog's views, filled by findViews and read by the dialog's listeners
 * and PasswordWatcher.
 */
package com.elmelia.af;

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
