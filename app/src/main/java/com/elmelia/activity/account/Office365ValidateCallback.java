/*
 * Validator callback for the Office 365 screen. It reads the result's config collector and checks
 * four outcomes in a fixed order: no collector, success, a certificate failure, then any other
 * failure.
 */
package com.elmelia.activity.account;

import com.jalnetor.certificates.ui.CertificateDialogLauncher;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.ProtocolTypes;
import com.elmelia.exchange2.ConfigCollector;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.parsing.MailUtils;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettingsPair;

class Office365ValidateCallback extends AccountValidator {
    final AccountManualSetupOffice365Activity activity;
    private final ProviderSettingsPair settingsPair;

    Office365ValidateCallback(AccountManualSetupOffice365Activity activity, ConnectionChecker checker, ProviderSettingsPair settingsPair) {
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

        ConfigCollector config = result.settings;

        // With no collector there is nothing to report from, so the generic account error dialog
        // is used.
        if (config == null) {
            AccountErrorDialogs.showAccountError(activity.getDialogContext(), account.email, result);
            return;
        }

        if (config.isSuccess()) {
            activity.onSetupResult(account, settingsPair, result);
            return;
        }

        // A certificate failure is tracked, then the certificate dialog opens with the EWS
        // protocol constant as its third argument, where AccountErrorDialogs passes the server
        // URL.
        if (MailUtils.isCertificateException(config.exception)) {
            Track.it(config.exception);
            String securityProtocol = ProtocolTypes.ewsProtocol;
            CertificateDialogLauncher.show(activity.getDialogContext(), account.email, securityProtocol);
            return;
        }

        // Every remaining failure gets the full report dialog built from the collector.
        AccountErrorDialogs.showConfigError(activity.getDialogContext(), config);
    }
}
