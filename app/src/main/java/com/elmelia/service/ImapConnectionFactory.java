/*
 * Factory registered for IMAP. Every call builds a new ImapConnection from the given account and
 * settings, so nothing is reused between calls.
 */
package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailFolderOps;
import com.elmelia.second.imap.ImapConnection;

class ImapConnectionFactory implements ConnectionFactory2 {

	final ConnectionFactory owner;

	ImapConnectionFactory(ConnectionFactory connectionFactory) {
		owner = connectionFactory;
	}

	@Override
	public MailFolderOps create(Account account, ProviderSettings settings) {
		return new ImapConnection(account, settings);
	}
}
