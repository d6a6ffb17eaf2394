package com.elmelia.activity.account;

import com.elmelia.AccountSetupChecker;
import com.elmelia.exceptions.AccountError;
import com.elmelia.models.AccountRecord;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

/**
 * Checks an account against a fixed provider list instead of one looked up by address.
 */
public class ProviderSettingsHandler implements RequestRunner {
	private List<ProviderSettings> settings;

	public ProviderSettingsHandler(List<ProviderSettings> providerSettings) {
		settings = providerSettings;
	}

	@Override
	public AccountError execute(AccountRecord record) {
		AccountSetupChecker checker = new AccountSetupChecker() {
			@Override
			protected List<ProviderSettings> lookupProviders(String email) {
				// The email is ignored: every address is tried against the same settings.
				return settings;
			}
		};

		AccountError error = checker.checkAccountSettings(record);

		return error;
	}
}
