/*
 * Text watcher that calls setupHostAdapters on the EWS screen after every edit. The before-change
 * and during-change callbacks stay empty because only the finished text is used.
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
