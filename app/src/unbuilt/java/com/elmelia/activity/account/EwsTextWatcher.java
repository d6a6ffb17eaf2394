/*
 * After every edit, rebuilds the EWS setup activity's host suggestions. The before- and on-change
 * callbacks are empty because only the completed text is needed.
 */
package com.elmelia.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

class EwsTextWatcher implements TextWatcher {
	final AccountManualSetupEwsActivity activity;

	EwsTextWatcher(AccountManualSetupEwsActivity activity) {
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
		activity.setupHostAdapters();
	}
}
