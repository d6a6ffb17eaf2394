package com.elmelia.oauth;

/**
 * What the sign-in screen needs of its flow: where a signed-in account is stored.
 */
public class OAuthFacade {
	private final AccountStore accountStore;

	public OAuthFacade(AccountStore accountStore) {
		this.accountStore = accountStore;
	}

	public AccountStore getAccountStore() {
		return accountStore;
	}
}
