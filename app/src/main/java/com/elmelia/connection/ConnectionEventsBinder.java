/*
 * Routes events from the shared EventBus to one account's ConnectionManager. The constructor looks
 * up the bus and subscribes eight listeners, all passing the same EventBus2 object. Five listeners
 * get an email with their event and forward it only when that email matches this binder's account,
 * ignoring case. The other three (mail check, network connected, network disconnected) forward
 * every event, so each binder's manager reacts to them. The binder keeps no state beyond the
 * email, the bus and the manager.
 */
package com.elmelia.connection;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.network.NetworkConnectedListener;
import com.jalnetor.commons.network.OnNetworkDisconnected;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountCallback;
import com.elmelia.ResultCallback;
import com.elmelia.connectivity.DelayConnectionCloseListener;
import com.elmelia.connectivity.ForceOpenConnectionListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.rules.PathListener;
import com.elmelia.service.Connectable;

public class ConnectionEventsBinder {
	private String email;
	private EventBus eventBus;

	/**
	 * Passed as the first argument to every subscribe call below, so all eight subscriptions share
	 * this one object.
	 */
	private EventBus2 eventRegistry = new EventBus2();

	private ConnectionManager connectionManager;

	public ConnectionEventsBinder(String email, ConnectionManager connectionManager) {
		super();
		this.email = email;
		eventBus = ServiceLocator.get(EventBus.class);
		this.connectionManager = connectionManager;
		// Runs last so that eventBus is set before subscribing and connectionManager is set before
		// any listener can forward to it.
		registerListeners();
	}

	private void registerListeners() {
		eventBus.subscribe(eventRegistry, new Connectable() {

			@Override
			public void connect() {
				// A mail check event becomes a non-forced check, so the manager's policy and
				// interval still decide whether mail is fetched.
				connectionManager.onCheckMail();
			}

		});

		eventBus.subscribe(eventRegistry, new NetworkConnectedListener() {

			@Override
			public void onConnected() {
				connectionManager.onNetworkConnected();
			}

		});

		eventBus.subscribe(eventRegistry, new OnNetworkDisconnected() {

			@Override
			public void onDisconnected() {

				connectionManager.onNetworkDisconnected();
			}

		});

		eventBus.subscribe(eventRegistry, new PathListener() {

			@Override
			public void onPath(String email) {
				// The parameter shadows the field; isSameAccount compares it with this.email.
				if (!isSameAccount(email)) {
					return;
				}

				connectionManager.onPrefsChanged();
			}

		});

		eventBus.subscribe(eventRegistry, new AccountCallback() {

			@Override
			public void onEvent(String email) {
				if (!isSameAccount(email)) {
					return;
				}

				connectionManager.onAccountStarted();
			}

		});

		// try to recover email connection
		eventBus.subscribe(eventRegistry, new ResultCallback() {

			@Override
			public void onEvent(String email) {
				if (!isSameAccount(email)) {
					return;
				}

				connectionManager.onTimeToRecover();
			}

		});

		eventBus.subscribe(eventRegistry, new DelayConnectionCloseListener() {

			@Override
			public void onDelayConnectionClose(String email) {
				if (!isSameAccount(email)) {
					return;
				}

				connectionManager.onDelayConnectionClose();
			}

		});

		eventBus.subscribe(eventRegistry, new ForceOpenConnectionListener() {

			@Override
			public void onForceOpenConnection(String email) {
				if (!isSameAccount(email)) {
					return;
				}

				connectionManager.onForceOpenConnection();
			}

		});
	}

	private boolean isSameAccount(String email) {
		// Matching ignores case, so an event for "User@Host" reaches a binder created for
		// "user@host".
		return StringUtils.equalsIgnoreCase(email, this.email);
	}
}
