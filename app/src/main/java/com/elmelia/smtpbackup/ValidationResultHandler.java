/*
 * Reports the outcome of a server validation for the setup activity. It shows a success message
 * when the code is success, and otherwise shows an error dialog naming the account's email.
 */
package com.elmelia.smtpbackup;

import com.jalnetor.commons.utils.UserMessages;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSetupErrorDialogs;
import com.elmelia.activity.account.ValidationCallback;
import com.elmelia.activity.account.ValidationResultBase;
import com.elmelia.exceptions.ErrorCode;
import com.elmelia.exceptions.ProviderException;
import com.elmelia.models.Account;

class ValidationResultHandler extends ValidationResultBase {
    final SecondarySmtpSetupActivity activity;

    ValidationResultHandler(SecondarySmtpSetupActivity activity, ValidationCallback callback) {
        super(callback);
        this.activity = activity;
    }

    @Override
    protected void onResult(Account account, ProviderException pe) {
        // No UI is shown once the activity is closed, because a late result would otherwise raise
        // a message or dialog on a finished screen.
        if (activity.closed) {
            return;
        }

        // pe must be non-null even on success, since its type alone decides between the message
        // and the error dialog.
        if (pe.type == ErrorCode.success) {
            UserMessages.show(activity.getContext(), Strings.getTestSuccessMessage());
            return;
        }

        AccountSetupErrorDialogs.showError(activity.getContext(), account.email, pe);
    }
}
