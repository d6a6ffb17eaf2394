/*
 * Keeps one OfflineMessagesWithoutContent per account email, built lazily on first lookup, and
 * keeps them current through events. Message-added and entry events are routed to the account's
 * list, and a uid event drops the account's cached list. The static getMessagesFor goes through
 * the instance held by ServiceLocator, not through any particular registry object.
 */
package com.elmelia.models;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.cache.LazyCache;
import com.elmelia.eventing.EventBus2;

public class MessagesWithoutContentRegistry {
	private LazyCache<String, OfflineMessagesWithoutContent> messagesByAccount;
	private EventBus2 eventBus = new EventBus2();
	private EventDispatcher eventManager = ServiceLocator.get(EventDispatcher.class);

	public MessagesWithoutContentRegistry() {
		messagesByAccount = new MessagesWithoutContentLoader(this);
		// Subscribing in the constructor lets events reach this registry as soon as it exists.
		subscribeToEvents();
	}

	public static OfflineMessagesWithoutContent getMessagesFor(String account) {
		return ServiceLocator.get(MessagesWithoutContentRegistry.class).getMessages(account);
	}

	public OfflineMessagesWithoutContent getMessages(String accountEmail) {
		return messagesByAccount.getOrCreate(accountEmail);
	}

	private void subscribeToEvents() {
		eventManager.subscribe(eventBus, new AccountRemovedListener(this));
		eventManager.subscribe(eventBus, new MessageAddedListener(this));
		eventManager.subscribe(eventBus, new MessageDeletedListener(this));
	}

	/**
	 * Only the cache entry is dropped; a later lookup for the same email builds a fresh list,
	 * which reloads from the databases if storage is available.
	 */
	protected void onAccountRemoved(String accountEmail) {
		messagesByAccount.remove(accountEmail);
	}
}
