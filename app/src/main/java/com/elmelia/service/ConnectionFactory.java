/*
 * Picks the mail connection for an account from the protocol in its provider settings. The
 * constructor fills a protocol-to-factory map once. createConnection looks up the settings by the
 * account's email and then takes one of three routes. The shared protocol gets a single lazily
 * built SharedConnection. Registered protocols go to their factory. Anything else throws.
 */
package com.elmelia.service;

import com.google.inject.Inject;
import com.elmelia.Protocols;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.MailFolderOps;
import com.elmelia.second.SharedConnection;

import java.util.HashMap;

public class ConnectionFactory {
	private SharedConnection sharedConnection;

	private HashMap<String, ConnectionFactory2> factories = new HashMap<String, ConnectionFactory2>();
	private ProviderRegistry providers;

	@Inject
	public ConnectionFactory(ProviderRegistry providers) {
		this.providers = providers;
		registerFactories();
	}

	public MailFolderOps createConnection(Account account) {
		// Settings are resolved from the account email on every call, so a settings change is
		// picked up by the next connection built.
		ProviderSettings settings = providers.findSettingsPair(account.email).settings;
		MailFolderOps conn;
		if (Protocols.SHARED.equals(settings.protocol)) {
			// The shared connection is built with whichever account asks first and is then
			// returned for every later account too, whatever its email.
			if (sharedConnection == null) {
				sharedConnection = new SharedConnection(account);
			}
			conn = sharedConnection;
		} else if (factories.containsKey(settings.protocol)) {
			ConnectionFactory2 f = factories.get(settings.protocol);
			conn = f.create(account, settings);
		} else {
			throw new RuntimeException("Unsupported protocol: " + settings.protocol);
		}
		return conn;
	}

	/**
	 * Each factory keeps a reference back to this instance; registering the same protocol twice
	 * would replace the earlier factory, since HashMap.put overwrites.
	 */
	private void registerFactories() {
		registerFactory(Protocols.IMAP, new ImapConnectionFactory(this));
		registerFactory(Protocols.POP3, new SecondaryConnectionFactory(this));
		registerFactory(Protocols.RECEIVE, new ReceiveConnectionFactory(this));
		registerFactory(Protocols.EWS, new QueueConnectionFactory(this));
		registerFactory(Protocols.DELEGATED, new DelegatingConnectionFactory(this));
	}

	private void registerFactory(String protocol, ConnectionFactory2 f) {
		factories.put(protocol, f);
	}
}
