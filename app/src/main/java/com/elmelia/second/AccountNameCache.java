/*
 * Keeps a snapshot array of the email addresses of enabled accounts whose display name passes
 * ProtocolChecker.isSupported. The array is built in the constructor and rebuilt each time the
 * dispatcher delivers an account-name event through CacheRefreshListener. Event-driven rebuilds
 * and reads are synchronized on the instance, and callers receive a clone rather than the field
 * itself.
 */
package com.elmelia.second;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.google.inject.Inject;
import com.elmelia.ProtocolChecker;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.models.Account;
import com.elmelia.models.AccountsCache;

import java.util.ArrayList;

public class AccountNameCache {

	private EventDispatcher eventBus;
	private AccountsCache accountStore;
	private String[] accountNames = new String[0];
	private EventBus2 listener = new EventBus2();

	@Inject
	public AccountNameCache(EventDispatcher eventBus, AccountsCache accountStore) {
		this.eventBus = eventBus;
		this.accountStore = accountStore;

		// Subscribing happens before the first load, so account changes that arrive later trigger
		// a rebuild.
		subscribe();
		reload();
	}

	private void subscribe() {
		eventBus.subscribe(listener, new CacheRefreshListener(this));
	}

	protected synchronized void onAccountsChanged(String s) {
		reload();
	}

	public synchronized String[] getAccountNames() {
		return accountNames.clone();
	}

	private void reload() {
		ArrayList<Account> accounts = accountStore.getEnabledAccounts();
		ArrayList<String> accountNames2 = new ArrayList<String>();

		for (Account account : accounts) {
			// The check runs on the display name derived from the address, but the full email is
			// what gets stored.
			if (ProtocolChecker.isSupported(MailUtils.getDisplayNameOf(account.email))) {
				accountNames2.add(account.email);
			}
		}

		accountNames = CollectionUtils2.toStringArray(accountNames2);
	}
}
