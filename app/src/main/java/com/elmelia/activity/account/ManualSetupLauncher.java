/*
 * Opens the manual-setup screen that matches an account's protocol. WebDAV accounts go to the
 * Exchange screen. EWS accounts go to the Office 365 or the plain EWS screen, depending on their
 * settings. Any other protocol, including null, falls through to the generic edit screen.
 */
package com.elmelia.activity.account;

import android.content.Context;

import com.elmelia.ProtocolTypes;
import com.elmelia.accounts.AccountProtocols;
import com.elmelia.utils.MailUtils;

public class ManualSetupLauncher {
    public static void launch(Context context, String account) {
        String protocol = AccountProtocols.getProtocol(account);
        // The constants are on the left of equals, so a null protocol never throws here and
        // reaches the last branch.
        if (ProtocolTypes.webdavProtocol.equals(protocol)) {
            AccountManualSetupExchangeActivity.startManualSetup(context, account);
        } else if (ProtocolTypes.ewsProtocol.equals(protocol)) {
            if (MailUtils.getAccount(account).settings.isOffice365) {
                AccountManualSetupOffice365Activity.start(context, account);
            } else {
                AccountManualSetupEwsActivity.start(context, account);
            }
        } else {
            AccountManualSetupActivity.startEditAccount(context, account);
        }
    }
}
