/*
 * Store session that passes a fixed first argument of 1 to the base constructor, built either from
 * a store or from an account and provider settings.
 */
package com.elmelia;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;

import javax.mail.Store;

public class PlainStoreSession extends StoreSessionBase {

	public PlainStoreSession(Store store) {
		super(1, store);
	}

	public PlainStoreSession(Account account, ProviderSettings providerSettings) {
		super(1, account, providerSettings);
	}
}
