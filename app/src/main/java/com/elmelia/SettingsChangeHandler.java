/*
 * On construction, registers a listener on its own EventBus2 so that account-scoped caches can be
 * cleared for a given account uid. Every service field is fetched from ServiceLocator during field
 * initialization, which Java runs before the constructor body. Those services must therefore
 * already be available when a handler is created.
 */
package com.elmelia;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.RecordStore;
import com.elmelia.offline.MessageCacheRegistry;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferencesCache;
import com.elmelia.rules.RuleManager;
import com.elmelia.second.FolderRegistry;
import com.elmelia.threading.ThreadDatabase;

public class SettingsChangeHandler {

	/**
	 * Each instance creates its own EventBus2, which is passed to register alongside its listener.
	 */
	private EventBus2 eventBus = new EventBus2();

	private EventDispatcher registry = ServiceLocator
			.get(EventDispatcher.class);
	private RecordStore accountModel = ServiceLocator
			.get(RecordStore.class);
	private BookmarkCache messageModel = ServiceLocator
			.get(BookmarkCache.class);
	private RuleManager ruleEngine = ServiceLocator
			.get(RuleManager.class);
	private AccountPreferencesCache preferences = ServiceLocator
			.get(AccountPreferencesCache.class);
	private FolderRegistry secondaryService = ServiceLocator
			.get(FolderRegistry.class);
	private ThreadDatabase cacheService = ServiceLocator
			.get(ThreadDatabase.class);

	public SettingsChangeHandler() {
		registerListener();
	}

	private void registerListener() {
		registry.register(eventBus, new ForwardingStringListener(this));
	}

	/** Passes the event's value on to every cache that depends on it. */
	protected void broadcastChange(String accountUid) {
		// The eight invalidations run in a fixed order on the calling thread. If one throws, the
		// caches after it keep their entries for this account.
		messageModel.invalidate(accountUid);
		accountModel.invalidate(accountUid);
		MailUtils.getAppDefaults().invalidate(accountUid);
		ruleEngine.invalidate(accountUid);
		preferences.invalidate(accountUid);
		MessageCacheRegistry.invalidate(accountUid);
		secondaryService.invalidate(accountUid);
		cacheService.invalidate(accountUid);
	}
}
