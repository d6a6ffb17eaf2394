/*
 * After each edit, re-copies the incoming credentials through the activity. The before- and
 * on-change callbacks are left empty because only the final text is used.
 */
package com.elmelia.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

class ManualSetupTextWatcher implements TextWatcher {
	final AccountManualSetupActivity activity;

	ManualSetupTextWatcher(AccountManualSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.copyIncomingCredentials();
	}
}
