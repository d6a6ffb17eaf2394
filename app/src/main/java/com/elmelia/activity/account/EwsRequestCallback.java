/*
 * Takes the result of validating a manually entered account and decides what the user sees next.
 * If the activity is gone the result is dropped. If no settings came back, an account error is
 * shown; if the settings hold an error, a configuration error is shown. Otherwise the account,
 * provider and result go to the activity to finish setup.
 */
package com.elmelia.activity.account;

import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.exchange2.ConfigCollector;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettingsPair;

class EwsRequestCallback extends AccountValidator {
	final AccountManualSetupEwsActivity activity;
	private final ProviderSettingsPair accountProvider;

	EwsRequestCallback(AccountManualSetupEwsActivity activity,
			ConnectionChecker checker, ProviderSettingsPair accountProvider) {
		super(checker);
		this.activity = activity;
		this.accountProvider = accountProvider;
	}

	@Override
	protected void onResult(Account account, ExchangeAccount meta) {
		// A destroyed activity can no longer host dialogs or finish setup, so the result is
		// discarded.
		if (activity.isDestroyed()) {
			return;
		}

		ConfigCollector collector = meta.settings;
		if (collector == null) {
			AccountErrorDialogs.showAccountError(activity.getContext(), account.email, meta);
			return;
		}
		if (!collector.hasNoError()) {
			AccountErrorDialogs.showConfigError(activity.getContext(), collector);
			return;
		}
		activity.onSetupFinished(account, accountProvider, meta);
	}
}
