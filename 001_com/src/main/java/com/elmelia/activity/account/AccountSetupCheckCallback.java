package com.elmelia.activity.account;

import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ProviderException;
import com.elmelia.models.Account;

class AccountSetupCheckCallback extends AccountCheckTask {
	final AccountSetupActivity activity;

	AccountSetupCheckCallback(AccountSetupActivity activity, SettingsSource source, String email) {
		super(source);
		this.activity = activity;
		this.email = email;
	}

	private final String email;

	@Override
	protected void onResult(Account account, ProviderException exception) {
		// Results that arrive after the activity has finished are dropped.
		if (activity.finished)
			return;

		// ProviderException also carries success. A success type means exception.settings holds
		// the found settings.
		if (exception.type == ErrorCode.success) {
			activity.onSettingsFound(account, exception.settings);
		} else {
			activity.onSetupFailed(email, exception);
		}
	}
}
