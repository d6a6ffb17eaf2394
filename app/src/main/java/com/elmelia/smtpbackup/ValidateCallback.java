/*
 * Reports the outcome of a connection check started from the setup screen: a success message when
 * the result's connection code is success, otherwise the account error dialog for the account's
 * email.
 */
package com.elmelia.smtpbackup;

import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountErrorDialogs;
import com.elmelia.activity.account.AccountValidator;
import com.elmelia.activity.account.ConnectionChecker;
import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;

class ValidateCallback extends AccountValidator {
    final SecondarySmtpSetupActivity activity;

    ValidateCallback(SecondarySmtpSetupActivity activity, ConnectionChecker checker) {
        super(checker);
        this.activity = activity;
    }

    @Override
    protected void onValidated(Account account, ExchangeAccount result) {
        // The check can finish after the screen is gone, and no dialog is shown then.
        if (activity.destroyed) {
            return;
        }

        if (result.connection == ErrorCode.success) {
            MessageDialogs.showMessage(activity.context(), Strings.connectionSuccessful());
        } else {
            AccountErrorDialogs.show(activity.context(), account.email, result);
        }
    }
}
