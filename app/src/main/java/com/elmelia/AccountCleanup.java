/*
 * Deletes everything stored for one account when the subscribed event delivers that account's
 * email. The constructor fetches each store from ServiceLocator, so those services must be
 * registered before it runs, and only then subscribes. The callback hands the email to
 * purgeAccount, which clears in turn the bookmark and folder option stores, the mailbox service,
 * rules, preferences, the folder cache registry, the session, the threading table and both folder
 * caches.
 */
package com.elmelia;

import com.jalnetor.cache.FolderCache;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.offline.FolderCacheRegistry;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.FolderOptionsStore;
import com.elmelia.preferences.AccountPreferencesDao;
import com.elmelia.rules.RuleStore;
import com.elmelia.second.SessionRegistry;
import com.elmelia.threading.ThreadingTable;

public class AccountCleanup {

	private EventBus2 bus = new EventBus2();

	private EventBus notifier;
	private FolderOptionsStore models;
	private BookmarkCache storage;
	private RuleStore rules;
	private AccountPreferencesDao preferences;
	private SessionRegistry second;
	private ThreadingTable cache;

	public AccountCleanup() {
		notifier = ServiceLocator.getService(EventBus.class);
		models = ServiceLocator.getService(FolderOptionsStore.class);
		storage = ServiceLocator.getService(BookmarkCache.class);
		rules = ServiceLocator.getService(RuleStore.class);
		preferences = ServiceLocator.getService(AccountPreferencesDao.class);
		second = ServiceLocator.getService(SessionRegistry.class);
		cache = ServiceLocator.getService(ThreadingTable.class);

		subscribe();
	}

	private void subscribe() {
		notifier.register(bus, new UrlCallback() {
			@Override
			public void onEvent(String email) {
				purgeAccount(email);
			}
		});
	}

	/**
	 * Steps run in sequence with no catch, so an exception from one store skips every step after
	 * it; protected so a subclass can replace the purge.
	 */
	protected void purgeAccount(String email) {
		storage.deleteByEmail(email);
		models.deleteByEmail(email);
		AppHelper.getMailboxService().remove(email);
		rules.removeRulesFor(email);
		preferences.deleteByEmail(email);
		FolderCacheRegistry.evict(email);
		second.removeSession(email);
		cache.deleteByEmail(email);
		AppHelper.getFolderCache().clearFolder(email);
		FolderCache.forAccount(email).clear();
	}

}
