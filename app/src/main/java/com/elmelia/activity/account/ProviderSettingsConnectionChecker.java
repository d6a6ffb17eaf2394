/*
 * Tests an account against a fixed list of provider settings. Each check builds a fresh
 * ProviderSettingsLookupTask that shares this checker's list and returns that task's credential
 * result.
 */
package com.elmelia.activity.account;

import com.elmelia.exceptions.ExchangeAccount;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;

public class ProviderSettingsConnectionChecker implements ConnectionChecker {
	ArrayList<ProviderSettings> providers;

	public ProviderSettingsConnectionChecker(ArrayList<ProviderSettings> providers) {
		this.providers = providers;
	}

	@Override
	public ExchangeAccount check(Account account) {
		ProviderSettingsLookupTask settingsLookup = new ProviderSettingsLookupTask(this);
		return settingsLookup.checkCredentials(account);
	}

}
