/*
 * Connection checker over a fixed list of provider settings. Each check makes a new lookup that
 * uses this list whatever the account's email is, and returns that lookup's result.
 */
package com.elmelia.activity.account;

import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

public class ProviderSettingsAccountChecker implements ConnectionChecker {
	List<ProviderSettings> providers;

	public ProviderSettingsAccountChecker(List<ProviderSettings> providers) {
		this.providers = providers;
	}

	@Override
	public ExchangeAccount check(Account account) {
		ProviderSettingsLookup lookup = new ProviderSettingsLookup(this);
		return lookup.check(account);
	}
}
