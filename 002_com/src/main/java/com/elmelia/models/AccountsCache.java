package com.elmelia.models;

import static com.jalnetor.commons.utils.CollectionUtils.isEmpty;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.MailTasks;
import com.google.inject.Inject;
import com.elmelia.AccountNameListener;
import com.elmelia.Protocols;
import com.elmelia.Strings;
import com.elmelia.UidListener;
import com.elmelia.UrlCallback;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.RuleManager2;
import com.elmelia.second.FolderOperations;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * In-memory index of accounts by email and by id, filled from the store at construction.
 * Registration and removal update both maps together, and the list getters return clones rather
 * than cached instances.
 */
public class AccountsCache {
	private HashMap<String, Account> accountsByEmail;
	private HashMap<Integer, Account> accountsById;
	private EventDispatcher eventManager;
	private AccountStore accountStore;
	private RuleManager2 ruleManager;

	@Inject
	public AccountsCache(EventDispatcher dispatcher, AccountStore accountsStore) {
		accountsByEmail = new HashMap<String, Account>();
		accountsById = new HashMap<Integer, Account>();
		eventManager = dispatcher;
		accountStore = accountsStore;
		ruleManager = ServiceLocator.get(RuleManager2.class);
		loadAccounts();
	}

	/**
	 * The store row is written before the account enters the maps.
	 */
	public synchronized void addAccount(Account account) {
		accountStore.insertAccountRow(account);
		registerAccount(account);
	}

	public void updateAccount(
		Account account,
		ProviderSettings oldSettings,
		ProviderSettings newSettings) {
		// Store and maps change under the lock. Spam folder setup and the name-change event run
		// after it is released.
		synchronized (this) {
			accountStore.addAccount(account, oldSettings, newSettings);
			registerAccount(account);
		}
		// Only when the previous protocol was POP3.
		if (Protocols.isPop3(oldSettings.protocol)) {
			ensureSpamFolder(account.email);
		}
		eventManager.raise(AccountNameListener.class).onAccountName(account.email);
	}

	public synchronized int getCount() {
		return accountsByEmail.size();
	}

	/**
	 * An incomingId of -1 marks an identity (a disabled account). Callers get clones, not the cached instances.
	 */
	public synchronized ArrayList<Account> getEnabledAccounts() {
		ArrayList<Account> result = new ArrayList<Account>();
		for (Account account : accountsByEmail.values()) {
			if (account.incomingId != -1) {
				result.add((Account) account.clone());
			}
		}
		return result;
	}

	public synchronized ArrayList<Account> getAllAccounts() {
		ArrayList<Account> result = new ArrayList<Account>();
		for (Account account : accountsByEmail.values()) {
			result.add((Account) account.clone());
		}
		return result;
	}

	public synchronized ArrayList<Account> getDisabledAccounts() {
		ArrayList<Account> result = new ArrayList<Account>();
		for (Account account : accountsByEmail.values()) {
			if (account.incomingId == -1) {
				result.add((Account) account.clone());
			}
		}
		return result;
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
		return accountsById.get(id);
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
		return accountsByEmail.get(email);
	}

	/**
	 * The removal event is raised outside the lock, after the store, rules and maps are cleared.
	 */
	public void deleteAccount(Account account) {
		synchronized (this) {
			accountStore.deleteAccount(account);
			ruleManager.deleteByEmail(account.email);
			unregisterAccount(account);
		}
		eventManager.raise(UidListener.class).onUid(account.email);
		eventManager.raise(UrlCallback.class).onEvent(account.email);
	}

	/**
	 * Unknown emails are ignored.
	 */
	public synchronized void setSortOrder(String accountEmail, int sortOrder) {
		if (accountsByEmail.containsKey(accountEmail)) {
			accountStore.setOrdering(accountEmail, sortOrder);
			accountsByEmail.get(accountEmail).sortOrder = sortOrder;
		}
	}

	private Account createCombinedInbox() {
		Account combionedInbox = new Account();
		combionedInbox.email = "combined-inbox@";
		return combionedInbox;
	}

	private void loadAccounts() {
		for (Account account : accountStore.getAll()) {
			registerAccount(account);
		}
	}

	private void registerAccount(Account account) {
		accountsByEmail.put(account.email, account);
		accountsById.put(account.id, account);
	}

	private void unregisterAccount(Account account) {
		accountsByEmail.remove(account.email);
		accountsById.remove(account.id);
	}

	public Collection<Account> getAccounts() {
		return getEnabledAccounts();
	}

	/**
	 * Does nothing if a spam folder is already set. Otherwise it creates one at the root and saves
	 * its path and name to the preferences.
	 */
	private void ensureSpamFolder(String accountEmail) {
		AccountPreferences preferences = AccountPreferences.load(accountEmail);
		if (!isEmpty(preferences.spamFolder)) {
			return;
		}

		AppHelper.addRootFolder(accountEmail);
		String spamFolderName = Strings.getSpamFolderName();
		preferences.spamFolder = new FolderOperations(accountEmail).create(MailTasks.createNamedFolder("/", spamFolderName)).tag;
		preferences.spamName = spamFolderName;
		preferences.save();
	}
}
