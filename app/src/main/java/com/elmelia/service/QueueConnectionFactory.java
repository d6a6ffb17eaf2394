/*
 * Factory registered for EWS. Every call builds a new EwsFolderProvider from the given account and
 * settings, so nothing is reused between calls.
 */
package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.EwsFolderProvider;
import com.elmelia.second.MailFolderOps;

class QueueConnectionFactory implements ConnectionFactory2 {

	final ConnectionFactory owner;

	QueueConnectionFactory(ConnectionFactory connectionFactory) {
		owner = connectionFactory;
	}

	@Override
	public MailFolderOps create(Account account, ProviderSettings settings) {
		return new EwsFolderProvider(account, settings);
	}
}
