package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailOperations;
import com.elmelia.second.imap.ImapSession;

/**
 * Builds a new ImapSession on every call; registered under the imap protocol.
 */
class ImapSessionCreator implements SessionCreator {

	final SessionFactory owner;

	ImapSessionCreator(SessionFactory owner) {
		this.owner = owner;
	}

	@Override
	public MailOperations create(Account account, ProviderSettings settings) {
		return new ImapSession(account, settings);
	}
}
