package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailOperations;
import com.elmelia.second.Pop3Channel;

/**
 * Builds a new Pop3Channel on every call; registered under the pop3 protocol.
 */
class Pop3SessionCreator implements SessionCreator {

	final SessionFactory owner;

	Pop3SessionCreator(SessionFactory owner) {
		this.owner = owner;
	}

	@Override
	public MailOperations create(Account account, ProviderSettings settings) {
		return new Pop3Channel(account, settings);
	}
}
