/*
 * Bridges the email field's text events to the IMAP/POP3 setup screen; only afterTextChanged acts,
 * passing the protocol given at construction to setupAutoCompletes.
 */
package com.elmelia.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed email rebuilds the host and username suggestions for the screen's protocol.
 */
class ImapPop3EmailWatcher implements TextWatcher {
	final AccountManualSetupImapPop3Activity activity;
	private final String protocol;

	ImapPop3EmailWatcher(AccountManualSetupImapPop3Activity activity, String protocol) {
		this.activity = activity;
		this.protocol = protocol;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after every edit, including setText calls made while the watcher is attached.
		activity.setupAutoCompletes(protocol);
	}
}
