/*
 * Keeps an AccountRefresher's enabled state in step with one account's preferences. The
 * constructor subscribes an AccountChangeListener on the shared EventDispatcher. Each change event
 * for the matching account reloads the preferences and enables the refresher only when a sent
 * folder is configured.
 */
package com.elmelia.mailparse;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.google.inject.Inject;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.AccountPreferences;

public class AccountWatcher {

	private String account;
	private AccountRefresher refresher;
	private EventDispatcher bus;

	private EventBus2 changes = new EventBus2();

	@Inject
	public AccountWatcher(String account, AccountRefresher refresher) {
		this.account = account;
		this.refresher = refresher;

		this.bus = ServiceLocator.get(EventDispatcher.class);

		subscribe();
	}

	private void subscribe() {
		bus.subscribe(changes, new AccountChangeListener(this));
	}

	final boolean isAccount(String account) {
		return CollectionUtils.areEqual((Object) this.account, (Object) account);
	}

	final void refresh() {
		AccountPreferences preferences = AccountPreferences.load(this.account);
		if (preferences.hasSentFolder())
			this.refresher.enable();
		else
			this.refresher.disable();
	}

}
