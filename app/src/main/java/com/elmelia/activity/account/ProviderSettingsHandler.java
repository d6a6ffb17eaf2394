package com.elmelia.activity.account;

import com.elmelia.AccountSetupVerifier;
import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.AccountRecord;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

/**
 * Checks an account against a fixed provider list instead of one looked up by address.
 */
public class ProviderSettingsHandler implements RequestRunner {
	private List<ProviderSettings> settings;

	private boolean serversGivenOnly;

	public ProviderSettingsHandler(List<ProviderSettings> providerSettings) {
		settings = providerSettings;
	}

	/**
	 * With serversGivenOnly, only the servers given are tested (no incoming and outgoing pair
	 * wanted): the backup SMTP screen's check of its one server.
	 */
	public ProviderSettingsHandler(List<ProviderSettings> providerSettings, boolean serversGivenOnly) {
		this(providerSettings);
		this.serversGivenOnly = serversGivenOnly;
	}

	@Override
	public ExchangeAccount execute(AccountRecord record) {
		AccountSetupVerifier checker = new AccountSetupVerifier() {
			@Override
			protected List<ProviderSettings> findProviders(String email) {
				// The email is ignored: every address is tried against the same settings.
				return settings;
			}
		};

		ExchangeAccount error = serversGivenOnly ? checker.checkCredentials(record) : checker.check(record);

		return error;
	}
}
