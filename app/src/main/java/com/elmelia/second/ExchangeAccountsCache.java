/*
 * Keeps a snapshot array of account emails read from the account manager. The array is rebuilt in
 * the constructor and again whenever a text event arrives on the private EventBus2 channel it
 * subscribes to on the injected bus. Readers get a copy through a synchronized getter, and
 * event-driven reloads hold the same lock.
 */
package com.elmelia.second;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.google.inject.Inject;
import com.elmelia.AccountTypes;
import com.elmelia.TextCallback;
import com.elmelia.checks.MailUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;

import java.util.List;

public class ExchangeAccountsCache {

	private EventBus eventBus;
	private AccountManager2 accounts;
	private String[] accountIds;
	private EventBus2 changes;

	@Inject
	public ExchangeAccountsCache(EventBus eventBus, AccountManager2 accounts) {
		this.accountIds = new String[0];
		this.changes = new EventBus2();
		this.eventBus = eventBus;
		this.accounts = accounts;
		subscribeEvents();
		reloadAccounts();
	}

	private void subscribeEvents() {
		eventBus.subscribe(changes, new TextCallback() {
			@Override
			public void onText(String accountId) {
				onAccountChanged(accountId);
			}
		});
	}

	private void reloadAccounts() {
		List<AccountRecord> incoming = accounts.listAll();

		List<String> exchangeAccounts = CommonHelpers.newArrayList();
		for (AccountRecord account : incoming) {
			String type = MailUtils.encodeText(account.email);
			// An account is kept only when its encoded email passes isIncoming, but the value
			// stored is the raw email, not the encoded text.
			if (AccountTypes.isIncoming(type)) {
				exchangeAccounts.add(account.email);
			}
		}

		this.accountIds = CollectionUtils.toStringArray(exchangeAccounts);
	}

	protected synchronized void onAccountChanged(String accountId) {
		reloadAccounts();
	}

	public synchronized String[] getAccountIds() {
		// A copy is returned so callers cannot change the cached array.
		return this.accountIds.clone();
	}

}
