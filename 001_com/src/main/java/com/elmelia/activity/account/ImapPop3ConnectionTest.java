package com.elmelia.activity.account;

import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettingsPair;

/**
 * Tests the typed incoming and outgoing settings; success saves them through the screen, a
 * failure shows the error for the typed email.
 */
class ImapPop3ConnectionTest extends AccountValidator {
	final AccountManualSetupImapPop3Activity activity;
	private final ProviderSettingsPair pair;
	private final String email;

	ImapPop3ConnectionTest(AccountManualSetupImapPop3Activity activity, ConnectionChecker checker,
			ProviderSettingsPair pair, String email) {
		super(checker);
		this.activity = activity;
		this.pair = pair;
		this.email = email;
	}

	@Override
	protected void onResult(Account account, ExchangeAccount result) {
		// A result that arrives after the screen has closed is dropped.
		if (activity.isFinishing()) {
			return;
		}

		if (result.connection == ErrorCode.success) {
			activity.onTestFinished(account, pair, result);
		} else {
			AccountErrorDialogs.showAccountError(activity, email, result);
		}
	}
}
