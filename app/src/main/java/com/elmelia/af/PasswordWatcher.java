/*
 * Text watcher attached to both password fields. After every edit it shows the dialog's warning
 * while the two entries differ and hides it once they match.
 */
package com.elmelia.af;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordWatcher implements TextWatcher {
	PasswordWatcher(ChangeLockPasswordDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only the state after an edit matters, so this callback and beforeTextChanged do nothing.
	 */
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public void afterTextChanged(Editable editable) {
		if (dialog.passwordsMatch()) {
			dialog.views.warning.setVisibility(View.GONE);
		} else {
			dialog.views.warning.setVisibility(View.VISIBLE);
		}
	}

	final ChangeLockPasswordDialog dialog;
}
