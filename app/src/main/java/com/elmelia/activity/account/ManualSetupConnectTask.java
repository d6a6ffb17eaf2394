/*
 * Reports the result of a manual-setup connection check. On success it offers the accept dialog
 * with the tested account, the provider settings and the result. On failure it shows the account
 * error for the email captured at construction, not info.email. Both steps are skipped once the
 * activity is destroyed.
 */
package com.elmelia.activity.account;

import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettingsPair;

class ManualSetupConnectTask extends AccountValidator {
	final AccountManualSetupActivity activity;

	ManualSetupConnectTask(AccountManualSetupActivity activity, ConnectionChecker connectionChecker, ProviderSettingsPair settings, String email) {
		super(connectionChecker);
		this.activity = activity;
		this.settings = settings;
		this.email = email;
	}

	private final ProviderSettingsPair settings;
	private final String email;

	@Override
	protected void onResult(Account info, ExchangeAccount result) {
		if (!activity.isDestroyed()) {
			if (result.connection == ErrorCode.success) {
				activity.showAcceptDialog(info, settings, result);
			} else {
				AccountErrorDialogs.showAccountError(activity, email, result);
			}
		}
	}
}
