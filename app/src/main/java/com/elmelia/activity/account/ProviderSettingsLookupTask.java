/*
 * An account verifier whose provider search is fed from its owning checker. The findProviders
 * override routes the verifier to the providers passed to that checker, handing back the same list
 * object.
 */
package com.elmelia.activity.account;

import com.elmelia.AccountSetupVerifier;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;
import java.util.List;

class ProviderSettingsLookupTask extends AccountSetupVerifier {
	final ProviderSettingsConnectionChecker owner;

	ProviderSettingsLookupTask(ProviderSettingsConnectionChecker owner) {
		this.owner = owner;
	}

	@Override
	protected List findProviders(String email) {
		return lookupProviders(email);
	}

	// Always returns the fixed provider list, whatever the address.
	protected ArrayList<ProviderSettings> lookupProviders(String email) {
		return owner.providers;
	}
}
