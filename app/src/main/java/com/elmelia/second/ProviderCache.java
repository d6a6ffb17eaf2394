/*
 * Maps account ids to MailOperations and is filled only by session events. The constructor
 * subscribes a SessionListener on the located EventBus under a private EventBus2 channel, and each
 * event stores the provider under its name, replacing any earlier entry. Reads and writes are
 * synchronized, and an unknown id gives null.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;

import java.util.HashMap;

public class ProviderCache {

	private HashMap<String, MailOperations> entries;
	private EventBus2 changes;
	private EventBus bus;

	public ProviderCache() {
		this.entries = new HashMap<String, MailOperations>();
		this.changes = new EventBus2();
		this.bus = ServiceLocator.get(EventBus.class);

		subscribe();
	}

	private void subscribe() {
		bus.subscribe(changes, new SessionListener() {
			@Override
			public void onSession(String name, MailOperations provider) {
				put(name, provider);
			}
		});
	}

	public synchronized MailOperations get(String accountId) {
		return entries.get(accountId);
	}

	protected synchronized void put(String accountId, MailOperations operations) {
		entries.put(accountId, operations);
	}
}
