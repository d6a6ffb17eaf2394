package com.elmelia.activity.account;

import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettingsPair;
import com.jalnetor.certificates.ui.CertificateDialogLauncher;
import com.jalnetor.commons.utils.Exceptions;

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
		} else if (result.connection == ErrorCode.settingsOrCredentialsError && Exceptions.isCertificateError(result.error)) {
			// The server's untrusted chain is shown; accepting the risk checks the settings again.
			CertificateDialogLauncher.show(activity, email, result.url, new Runnable() {
				@Override
				public void run() {
					activity.onMenuActionSelected();
				}
			});
		} else {
			AccountErrorDialogs.showAccountError(activity, email, result);
		}
	}
}
