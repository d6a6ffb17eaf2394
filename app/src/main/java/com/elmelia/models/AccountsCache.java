package com.elmelia.models;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;
import com.elmelia.UidListener;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The accounts as the 002 classes ask for them. They are AccountManager2's (the list that the setup
 * screens save into, the drawer and compose read): a second index loaded once missed the accounts
 * saved after it, and kept what was removed elsewhere. The list getters return clones rather than
 * cached instances.
 */
public class AccountsCache {
	private EventDispatcher eventManager;
	private AccountManager2 accounts;

	@Inject
	public AccountsCache(EventDispatcher dispatcher, AccountStore accountsStore) {
		eventManager = dispatcher;
		accounts = ServiceLocator.get(AccountManager2.class);
	}

	public void addAccount(Account account) {
		accounts.addAccount((AccountRecord) account);
	}

	public void updateAccount(
		Account account,
		ProviderSettings oldSettings,
		ProviderSettings newSettings) {
		// Saved with its settings and listed, then told (AccountNameListener); a POP3 account gets its spam folder there.
		accounts.saveAccount((AccountRecord) account, oldSettings, newSettings);
	}

	public synchronized int getCount() {
		return accounts.count();
	}

	/**
	 * An incomingId of -1 marks an identity (a disabled account). Callers get clones, not the cached instances.
	 */
	public synchronized ArrayList<Account> getEnabledAccounts() {
		return new ArrayList<Account>(accounts.listAll());
	}

	public synchronized ArrayList<Account> getAllAccounts() {
		return new ArrayList<Account>(accounts.listAllCopies());
	}

	public synchronized ArrayList<Account> getDisabledAccounts() {
		return new ArrayList<Account>(accounts.listNonCombined());
	}

	/**
	 * The combined inbox entry is synthetic: it is created fresh on each call and never stored in
	 * the maps.
	 */
	public synchronized ArrayList<Account> getAccountsWithCombinedInbox() {
		ArrayList<Account> result = getEnabledAccounts();
		result.add(createCombinedInbox());
		return result;
	}

	/**
	 * Returns the cached instance, not a clone, or null for an unknown id.
	 */
	public synchronized Account getAccountById(int id) {
		return accounts.getAccountById(id);
	}

	/**
	 * "combined-inbox@" is reserved and answered with a new synthetic account. Other unknown
	 * emails give null.
	 */
	public synchronized Account getAccountByEmail(String email) {
		if (email == null) {
			throw new NullPointerException("The email can't be null.");
		}
		if (email.equals("combined-inbox@")) {
			return createCombinedInbox();
		}
		return accounts.getAccountByEmail(email);
	}

	/**
	 * The store, rules and list are cleared and the UrlCallback raised by AccountManager2; the
	 * UidListener event follows.
	 */
	public void deleteAccount(Account account) {
		accounts.removeAccount((AccountRecord) account);
		eventManager.raise(UidListener.class).onUid(account.email);
	}

	/**
	 * Unknown emails are ignored.
	 */
	public void setSortOrder(String accountEmail, int sortOrder) {
		accounts.setOrdering(accountEmail, sortOrder);
	}

	private Account createCombinedInbox() {
		Account combionedInbox = new Account();
		combionedInbox.email = "combined-inbox@";
		return combionedInbox;
	}

	public Collection<Account> getAccounts() {
		return getEnabledAccounts();
	}
}
