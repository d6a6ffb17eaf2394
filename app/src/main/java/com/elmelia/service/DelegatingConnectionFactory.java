/*
 * Factory used for the delegated protocol. It hands creation to the static NoopConnection.factory
 * creator, so that field must be assigned before the first call. If it is not, create throws a
 * NullPointerException.
 */
package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailFolderOps;

class DelegatingConnectionFactory implements ConnectionFactory2 {

	final ConnectionFactory owner;

	DelegatingConnectionFactory(ConnectionFactory connectionFactory) {
		owner = connectionFactory;
	}

	@Override
	public MailFolderOps create(Account account, ProviderSettings settings) {
		return NoopConnection.factory.create(account, settings);
	}
}
