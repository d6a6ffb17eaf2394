/*
 * Validator callback for the manual Exchange screen. It sorts the result into three outcomes: no
 * connection report, a successful report, or a failed one.
 */
package com.elmelia.activity.account;

import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.Strings;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.exchange.ConnectionReport;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettingsPair;

class ExchangeValidateCallback extends AccountValidator {
    final AccountManualSetupExchangeActivity activity;
    
    private final ProviderSettingsPair settingsPair;

    ExchangeValidateCallback(AccountManualSetupExchangeActivity activity, ConnectionChecker checker, ProviderSettingsPair settingsPair) {
        super(checker);
        this.activity = activity;
        this.settingsPair = settingsPair;
    }

    @Override
    protected void onResult(Account account, ExchangeAccount result) {
        // Results that arrive after the user left the screen are dropped.
        if (activity.isFinishing()) {
            return;
        }

        ConnectionReport config = result.report;

        // Without a report, the generic account error dialog is shown, with the activity itself as
        // the context.
        if (config == null) {
            AccountErrorDialogs.showAccountError(activity, account.email, result);
            return;
        }

        if (config.isSuccess()) {
            // On success, the settings pair captured at construction is passed on to the activity.
            activity.onSetupResult(account, settingsPair, result);
        } else {
            // On failure the text reads, for example, the error label, a blank line, then the
            // report from toReport(false).
            String message = Strings.errorLabel() + "\n\n" + config.toReport(false);
            MessageDialogs.showMessage(activity.getDialogContext(), message);
        }
    }
}
