/*
 * Factory registered for RECEIVE. Every call builds a new ReceiveConnection from the given account
 * and settings, so nothing is reused between calls.
 */
package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailFolderOps;
import com.elmelia.second.ReceiveConnection;

class ReceiveConnectionFactory implements ConnectionFactory2 {

	final ConnectionFactory owner;

	ReceiveConnectionFactory(ConnectionFactory connectionFactory) {
		owner = connectionFactory;
	}

	@Override
	public MailFolderOps create(Account account, ProviderSettings settings) {
		return new ReceiveConnection(account, settings);
	}
}
