/*
 * Finishes account setup once provider settings are chosen. It picks one incoming settings object
 * from a ProviderSelection, saves the account with it through the account store, adds a connection
 * rule for some POP3 domains, and then stops the mail service. onProviderResolved feeds
 * onAccountSettingsChanged, which runs these steps in that order.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.EmailDomains;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleHelper;

public class AccountSetupListener {
    protected AccountManager2 accountStore;
    protected NotificationHub mailService;

    public AccountSetupListener(AccountManager2 accountStore, NotificationHub mailService) {
        super();
        this.accountStore = accountStore;
        this.mailService = mailService;
    }

    /**
     * Stops the mail service after the account is saved; a failure is logged with its description
     * and swallowed, so setup still completes.
     */
    private void refreshAccounts() {
        Track.it("Account created, let's notify service about this.", "RefreshAccounts");
        try {
            mailService.stop();
        } catch (Exception e) {
            Track.it("getMailService().refreshAccounts() failed: " + ExceptionUtils2.getDescription(e), "RefreshAccounts");
            Track.it(e);
        }
    }

    /**
     * Sets both the Wi-Fi and the general connection mode of the account's connection-management
     * rule to 2, then saves the rule.
     */
    private void forceAlwaysOnConnection(AccountRecord account) {
        Rule rule = RuleHelper.getRuleByEmail(RuleGroup.ConnectionManagement, account.email);
        rule.connectionModeOnWifi = 2;
        rule.connectionMode = 2;
        rule.save();
    }

    /**
     * Only POP3 settings are affected, and domains are matched ignoring case, so "ATT.net" also
     * qualifies.
     */
    private void applyCarrierFixes(AccountRecord account, ProviderSettings incomingSettings) {
        if (AccountTypes.pop3Protocol.equals(incomingSettings.protocol)) {
            String domain = EmailDomains.getDomain(account.email);
            // POP3 accounts of these domains get an always-on connection rule.
            if (StringUtils.equalsIgnoreCase(domain, "att.net")) {
                forceAlwaysOnConnection(account);
            }
            if (StringUtils.equalsIgnoreCase(domain, "bellsouth.net")) {
                forceAlwaysOnConnection(account);
            }
        }
    }

    /**
     * Uses the first non-null slot in the order SMTP, POP3, Exchange, plain, test. IMAP settings
     * go along as the second argument, except with plain settings, which pass null. When every
     * earlier slot is null, the test settings are used as they are.
     */
    public void onProviderResolved(AccountRecord account, ProviderSelection selection) {
        if (selection.smtpSettings != null) {
            onAccountSettingsChanged(account, selection.smtpSettings, selection.imapSettings);
        } else if (selection.pop3Settings != null) {
            onAccountSettingsChanged(account, selection.pop3Settings, selection.imapSettings);
        } else if (selection.exchangeSettings != null) {
            onAccountSettingsChanged(account, selection.exchangeSettings, selection.imapSettings);
        } else if (selection.plainSettings != null) {
            onAccountSettingsChanged(account, selection.plainSettings, null);
        } else {
            onAccountSettingsChanged(account, selection.testSettings, selection.imapSettings);
        }
    }

    /**
     * The account is saved first, then the carrier rule is applied, then the service is stopped;
     * famousInfo is passed to the store unchanged.
     */
    public void onAccountSettingsChanged(AccountRecord account, ProviderSettings incomingSettings,
            ProviderSettings famousInfo) {
        accountStore.saveAccount(account, incomingSettings, famousInfo);
        applyCarrierFixes(account, incomingSettings);
        refreshAccounts();
    }
}
