/*
 * Owns one MessagesPreloader per account, created lazily on first request, and keeps each one in
 * step with bus events. An account event discards that account's preloader, a new-message event
 * adds to it, and a pair event removes from it.
 */
package com.elmelia.models;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.UrlCallback;
import com.elmelia.cache.LazyCache;
import com.elmelia.partial.MessageListener;
import com.elmelia.callbacks.PairListener;
import com.elmelia.checks.FolderNames;
import com.elmelia.eventing.EventBus2;

import java.util.Date;

public class PreloaderRegistry {
	private LazyCache<String, MessagesPreloader> preloaders = new LazyCache<String, MessagesPreloader>() {
		@Override
		protected MessagesPreloader create(String s) {
			return createPreloader(s);
		}

		protected MessagesPreloader createPreloader(String account) {
			return new MessagesPreloader(account);
		}
	};
	private EventBus2 events = new EventBus2();
	private EventBus service;

	public PreloaderRegistry() {
		service = ServiceLocator.getService(EventBus.class);

		subscribe();
	}

	/**
	 * Static entry point that finds the registry through ServiceLocator. The event handlers use
	 * it, so an event for an account that has no preloader yet creates one.
	 */
	public static MessagesPreloader forAccount(String account) {
		return ServiceLocator.getService(PreloaderRegistry.class)
				.getPreloader(account);
	}

	private void subscribe() {
		service.subscribe(events, new UrlCallback() {
			@Override
			public void onEvent(String account) {
				removePreloader(account);
			}
		});
		service.subscribe(events, new MessageListener() {
			@Override
			public void onMessage(String account, String folderId, String uid, Date orderDate) {
				// Messages in local or system folders are never queued for preloading.
				if (FolderNames.isLocalOrSystemFolder(folderId)) {
					return;
				}

				PreloaderRegistry
						.forAccount(account)
						.addMessageAsync(folderId, uid, orderDate);
			}
		});
		service.subscribe(events, new PairListener() {
			@Override
			public void onPair(String account, String email) {
				PreloaderRegistry
						.forAccount(account)
						.removeMessage(email);
			}
		});
	}

	public MessagesPreloader getPreloader(String account) {
		return preloaders.getOrCreate(account);
	}

	/**
	 * After removal, the next getPreloader call for this account builds a new preloader through
	 * create, and that preloader loads its list from the database again.
	 */
	protected void removePreloader(String account) {
		preloaders.remove(account);
	}
}
