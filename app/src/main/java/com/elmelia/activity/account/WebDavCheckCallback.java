/*
 * Handles the result of a WebDAV account check for the manual setup screen. It shows a general
 * error dialog, retries validation with the original settings pair, or shows an alert that
 * describes the exchange error.
 */
package com.elmelia.activity.account;

import com.jalnetor.commons.utils.AlertUtils;
import com.elmelia.Strings;
import com.elmelia.exceptions.ProviderException;
import com.elmelia.exchange.ExchangeError;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettingsPair;

class WebDavCheckCallback extends AccountCheckTask {
	final AccountManualSetupWebDavActivity activity;

	WebDavCheckCallback(AccountManualSetupWebDavActivity activity, SettingsSource source, ProviderSettingsPair pair) {
		super(source);
		this.activity = activity;
		this.settings = pair;
	}

	private final ProviderSettingsPair settings;

	@Override
	protected void onResult(Account account, ProviderException exception) {
		// Results that arrive for a finished screen are ignored.
		if (activity.finished)
			return;

		ExchangeError exchangeError = exception.exchangeError;
		// When no exchange error is attached, the general setup error dialog is used with the
		// account's email.
		if (exchangeError == null) {
			AccountSetupErrorDialogs.showError(activity, account.email, exception);
			return;
		}

		// Retryable errors go back to the activity for another validation pass with the same
		// settings pair and exception.
		if (exchangeError.isRetryable()) {
			activity.smartValidate(account, settings, exception);
			return;
		}

		String message = Strings.errorLabel() + "\n\n" + exchangeError.describe(false);
		AlertUtils.show(activity.getActivityContext(), message);
	}
}
