/*
 * SettingsSource backed by a list of provider settings that it keeps by reference. Each lookup
 * creates a new ProviderSettingsChecker on this source and returns what that checker reports for
 * the account.
 */
package com.elmelia.activity.account;

import com.elmelia.exceptions.ProviderException;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

public class ProviderSettingsSource implements SettingsSource {
	List<ProviderSettings> providers;

	public ProviderSettingsSource(List<ProviderSettings> providers) {
		this.providers = providers;
	}

	@Override
	public ProviderException getSettingsFor(Account account) {
		return new ProviderSettingsChecker(this).check(account);
	}

}
