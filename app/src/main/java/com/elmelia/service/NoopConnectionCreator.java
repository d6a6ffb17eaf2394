/*
 * Contract for building a NoopConnection from an account and its provider settings.
 */
package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

public interface NoopConnectionCreator {
	NoopConnection create(Account account, ProviderSettings settings);
}
