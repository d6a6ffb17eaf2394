/*
 * Verifier that skips provider discovery: findProviders returns the checker's list itself, so
 * later changes to that list affect later checks.
 */
package com.elmelia.activity.account;

import com.elmelia.AccountSetupVerifier;
import com.elmelia.providers.ProviderSettings;

import java.util.List;

class ProviderSettingsLookup extends AccountSetupVerifier {
	final ProviderSettingsAccountChecker checker;

	ProviderSettingsLookup(ProviderSettingsAccountChecker checker) {
		this.checker = checker;
	}

	@Override
	protected List<ProviderSettings> findProviders(String email) {
		return checker.providers;
	}
}
