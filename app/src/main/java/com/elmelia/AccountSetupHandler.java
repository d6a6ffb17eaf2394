/*
 * Stores a new account's protocol settings in the accounts cache and applies fixed connection
 * rules to POP3 accounts of two mail domains. It then stops the notification hub, logging any
 * failure instead of throwing it. The ProviderSelection overload picks one settings object and
 * hands it to the three-argument overload, which runs these steps in that order.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.EmailDomains;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.models.Account;
import com.elmelia.models.AccountsCache;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleUtils;
import com.elmelia.dispatch.NotificationHub;

public class AccountSetupHandler {

	protected AccountsCache accounts;
	protected NotificationHub mailService;

	public AccountSetupHandler(AccountsCache accounts, NotificationHub mailService) {
		this.accounts = accounts;
		this.mailService = mailService;
	}

	/**
	 * Settings are picked in a fixed priority: SMTP, POP3, Exchange, plain, then test. Only the
	 * plain branch passes null for IMAP; every other branch passes the selection's IMAP settings
	 * along. When the first four are all null, testSettings is used even if it is null too.
	 */
	public void createAccount(Account account, ProviderSelection selectedModes) {
		if (selectedModes.smtpSettings != null) {
			createAccount(account, selectedModes.smtpSettings, selectedModes.imapSettings);
		} else if (selectedModes.pop3Settings != null) {
			createAccount(account, selectedModes.pop3Settings, selectedModes.imapSettings);
		} else if (selectedModes.exchangeSettings != null) {
			createAccount(account, selectedModes.exchangeSettings, selectedModes.imapSettings);
		} else if (selectedModes.plainSettings != null) {
			createAccount(account, selectedModes.plainSettings, null);
		} else {
			createAccount(account, selectedModes.testSettings, selectedModes.imapSettings);
		}
	}

	public void createAccount(Account account, ProviderSettings providerSettings, ProviderSettings imapSettings) {
		// The account is stored before the tweak step, which reads account.email and saves a rule
		// keyed on it.
		accounts.updateAccount(account, providerSettings, imapSettings);

		applyProviderTweaks(account, providerSettings);

		notifyMailService();
	}

	/**
	 * Any exception from stop() is caught and logged with its cause chain, so account creation
	 * always completes this step.
	 */
	private void notifyMailService() {
		Track.it("Account created, let's notify service about this.", "RefreshAccounts");
		try {
			mailService.stop();
		} catch (Exception e) {
			Track.it("getMailService().refreshAccounts() failed: " + Exceptions.getErrorMessageChain(e),
					"RefreshAccounts");
			Track.it(e);
		}
	}

	/**
	 * ps must not be null, since its protocol is read. Only POP3 settings are checked, and only
	 * the two domains tested below get the connection rule.
	 */
	private void applyProviderTweaks(Account account, ProviderSettings ps) {
		if (ProtocolTypes.pop3Protocol.equals(ps.protocol)) {
			String domain = EmailDomains.getDomain(account.email);
			if (StringUtils.matches(domain, "att.net")) {
				applyConnectionRule(account);
			}

			if (StringUtils.matches(domain, "bellsouth.net")) {
				applyConnectionRule(account);
			}
		}
	}

	private void applyConnectionRule(Account account) {
		// Takes the first default connection-management rule for this address, sets both its Wi-Fi
		// and general connection mode to 2, and saves it.
		Rule rule = RuleUtils.findFirstDefault(RuleGroup.ConnectionManagement, account.email);
		rule.connectionModeOnWifi = 2;
		rule.connectionMode = 2;
		rule.save();
	}
}
