/*
 * Receives the outcome of an account connection check and routes it to the setup activity. A
 * success code saves the account with the found provider settings. Any other code shows a provider
 * error for the entered email.
 */
package com.elmelia.activity.account;

import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;

class AccountSetupCheckCallback extends AccountValidator {
	final AccountSetupActivity activity;

	AccountSetupCheckCallback(AccountSetupActivity activity, ConnectionChecker source, String email) {
		super(source);
		this.activity = activity;
		this.email = email;
	}

	private final String email;

	@Override
	protected void onResult(Account account, ExchangeAccount exception) {
		// A result that arrives while the activity is finishing is dropped, so nothing is saved or
		// shown on a closing screen.
		if (activity.isFinishing())
			return;

		// The result also carries success. A success outcome means exception.provider holds the
		// found settings.
		if (exception.connection == ErrorCode.success) {
			activity.saveAccount(account, exception.provider);
		} else {
			activity.showProviderError(email, exception);
		}
	}
}
