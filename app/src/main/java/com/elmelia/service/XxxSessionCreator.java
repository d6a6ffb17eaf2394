package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailOperations;

/**
 * Hands the xxx protocol to the NullSession.holder hook, which must be assigned first.
 */
class XxxSessionCreator implements SessionCreator {

	final SessionFactory owner;

	XxxSessionCreator(SessionFactory owner) {
		this.owner = owner;
	}

	@Override
	public MailOperations create(Account account, ProviderSettings settings) {
		return NullSession.holder.create(account, settings);
	}
}
