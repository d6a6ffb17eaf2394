/*
 * Holder for the lock dialog's password, warning and show-password views, shared by its click and
 * done handlers.
 */
package com.elmelia.af;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

class LockDialogViews {
	public EditText password;
	public TextView warning;
	public CheckBox showPassword;
}
