package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailOperations;
import com.elmelia.second.EwsStore;

/**
 * Builds a new EwsStore on every call; registered under the ews protocol.
 */
class EwsSessionCreator implements SessionCreator {

	final SessionFactory owner;

	EwsSessionCreator(SessionFactory owner) {
		this.owner = owner;
	}

	@Override
	public MailOperations create(Account account, ProviderSettings settings) {
		return new EwsStore(account, settings);
	}
}
