/*
 * Connects dispatcher events to one account's ConnectionManager. The constructor subscribes seven
 * listeners to the shared EventDispatcher under this router's own bus. Each listener holds the
 * router and calls into its package-visible manager. The listeners that receive an email first
 * check it with matchesAccount, so events for other accounts are dropped.
 */
package com.elmelia.connection;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.eventing.EventBus2;

public class ConnectionEventRouter {
	private EventBus2 eventBus = new EventBus2();

	/**
	 * Package-visible so that the listener classes can reach the manager through the router.
	 */
	ConnectionManager manager;

	private EventDispatcher services;

	private String accountName;

	public ConnectionEventRouter(String accountName, ConnectionManager manager) {
		this.accountName = accountName;
		services = ServiceLocator.get(EventDispatcher.class);
		this.manager = manager;
		registerListeners();
	}

	/**
	 * Runs once from the constructor, so events can arrive as soon as construction ends.
	 */
	private void registerListeners() {
		services.subscribe(eventBus, new CheckMailListener(this));
		services.subscribe(eventBus, new NetworkConnectedListener(this));
		services.subscribe(eventBus, new NetworkDisconnectedListener(this));
		services.subscribe(eventBus, new PrefsChangedListener(this));
		services.subscribe(eventBus, new AccountStartedListener(this));
		services.subscribe(eventBus, new TimeToRecoverListener(this));
		services.subscribe(eventBus, new RefreshRequestListener(this));
	}

	/**
	 * Compares ignoring case, so "User@Mail" matches an account named "user@mail"; the listeners
	 * ignore events that fail this test.
	 */
	final boolean matchesAccount(String email) {
		return TextUtils2.isEqualIgnoreCase(email, accountName);
	}
}
