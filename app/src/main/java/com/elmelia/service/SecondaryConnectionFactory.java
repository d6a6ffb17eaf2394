/*
 * Factory registered for POP3. Every call builds a new Pop3Channel from the given account and
 * settings, so nothing is reused between calls.
 */
package com.elmelia.service;

import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailFolderOps;
import com.elmelia.second.Pop3Channel;

class SecondaryConnectionFactory implements ConnectionFactory2 {

	final ConnectionFactory owner;

	SecondaryConnectionFactory(ConnectionFactory connectionFactory) {
		owner = connectionFactory;
	}

	@Override
	public MailFolderOps create(Account account, ProviderSettings settings) {
		return new Pop3Channel(account, settings);
	}
}
