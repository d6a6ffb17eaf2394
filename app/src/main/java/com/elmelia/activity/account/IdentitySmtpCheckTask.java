/*
 * Reports the result of an SMTP connection test for an identity. A success code shows a plain
 * "connection succeeded" message; anything else goes to the account error dialog for info's email.
 * Nothing is shown once the activity is destroyed.
 */
package com.elmelia.activity.account;

import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.Strings;
import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;

class IdentitySmtpCheckTask extends AccountValidator {
	final IdentitySetupSmtpActivity activity;

	IdentitySmtpCheckTask(IdentitySetupSmtpActivity activity, ConnectionChecker connectionChecker) {
		super(connectionChecker);
		this.activity = activity;
	}

	@Override
	protected void onResult(Account info, ExchangeAccount result) {
		if (!activity.isDestroyed()) {
			if (result.connection == ErrorCode.success) {
				MessageDialogs.showMessage(activity.getContext(), Strings.connectionSucceeded());
			} else {
				AccountErrorDialogs.showAccountError(activity.getContext(), info.email, result);
			}
		}
	}

}
