package com.elmelia.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every edit of the incoming username or password is copied to the outgoing side while the
 * same-credentials box is checked.
 */
class CredentialsWatcher implements TextWatcher {
	final AccountManualSetupImapPop3Activity activity;

	CredentialsWatcher(AccountManualSetupImapPop3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.syncOutgoingCredentials();
	}
}
