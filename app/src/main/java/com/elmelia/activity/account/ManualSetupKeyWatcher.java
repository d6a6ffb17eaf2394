/*
 * After every edit, rebuilds the activity's host suggestions for the key this watcher was created
 * with. The other two callbacks do nothing because only the finished text matters.
 */
package com.elmelia.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

class ManualSetupKeyWatcher implements TextWatcher {
	final AccountManualSetupActivity activity;

	ManualSetupKeyWatcher(AccountManualSetupActivity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	private final String key;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.setupHostAdapters(key);
	}
}
