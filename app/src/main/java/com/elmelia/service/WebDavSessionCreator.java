package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailOperations;
import com.elmelia.second.WebDavStore;

/**
 * Builds a new WebDavStore on every call; registered under the webdav protocol.
 */
class WebDavSessionCreator implements SessionCreator {

	final SessionFactory owner;

	WebDavSessionCreator(SessionFactory owner) {
		this.owner = owner;
	}

	@Override
	public MailOperations create(Account account, ProviderSettings settings) {
		return new WebDavStore(account, settings);
	}
}
