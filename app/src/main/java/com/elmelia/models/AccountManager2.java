/*
 * Keeps every stored account in memory, indexed by exact email, lowercased email and numeric id,
 * and writes each change to the AccountRepository before updating those indexes. The constructor
 * loads all rows at once, so later reads never touch the repository. Mutating methods hold the
 * instance lock only around the repository write and the cache update. Events, notification
 * refresh, spam-folder creation and counter invalidation run after that lock is released. The
 * combined inbox is never cached: a fresh record with its marker address is built each time one is
 * asked for.
 */
package com.elmelia.models;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CoreUtils;
import com.google.inject.Inject;
import com.elmelia.AccountTypes;
import com.elmelia.SortOrders;
import com.elmelia.Strings;
import com.elmelia.AccountNameListener;
import com.elmelia.TextCallback;
import com.elmelia.UrlCallback;
import com.elmelia.counters.FolderCounter;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.RuleStore;
import com.elmelia.second.FolderManager;
import com.elmelia.tracking.TrackingOperations;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class AccountManager2 {

	private EventBus accountStore;
	/**
	 * The three maps hold the same records; cacheAccount and uncacheAccount are the only methods
	 * that add or drop keys, so the maps stay in step.
	 */
	private HashMap<String, AccountRecord> accountsByEmail = new HashMap<String, AccountRecord>();
	/**
	 * Keyed by CoreUtils.toLowerCase(email); if two accounts differ only by letter case, the one
	 * cached last is the one found here.
	 */
	private HashMap<String, AccountRecord> accountsByNormalizedEmail = new HashMap<String, AccountRecord>();
	private HashMap<Integer, AccountRecord> accountsById = new HashMap<Integer, AccountRecord>();
	private AccountRepository settingsStore;
	private RuleStore rulesManager;

	@Inject
	public AccountManager2(EventBus accountStore, AccountRepository settingsStore) {
		this.accountStore = accountStore;
		this.settingsStore = settingsStore;
		// Taken from the service locator rather than injected; removeAccount uses it to drop the
		// account's rules.
		this.rulesManager = ServiceLocator.getService(RuleStore.class);
		loadAll();
	}

	/**
	 * An existing entry with the same email, id or lowercased email is replaced, so caching a
	 * saved account again updates all three maps.
	 */
	private void cacheAccount(AccountRecord account) {
		accountsByEmail.put(account.email, account);
		accountsById.put(account.id, account);
		accountsByNormalizedEmail.put(CoreUtils.toLowerCase(account.email), account);
	}

	/**
	 * Creates a spam folder for the account when none is set in its
	 * preferences.
	 */
	private void ensureSpamFolder(String accountEmail) {
		AccountPreferences preferences = AccountPreferences.load(accountEmail);
		if (CoreUtils.isNullOrEmptyString(preferences.spamFolder)) {

			AppHelper.addRootFolder(accountEmail);

			String spamName = Strings.spamFolderName();

			FolderManager folders = new FolderManager(accountEmail);
			// The new folder's tag, not its name, is stored as spamFolder; the display name goes
			// to spamName.
			preferences.spamFolder = folders.createFolder(CommandFactory.createFolder("/", spamName)).tag;
			preferences.spamName = spamName;

			// Only reached when a folder was just created; an account that already has a spam
			// folder is left untouched.
			preferences.save();
		}
	}

	private void uncacheAccount(AccountRecord account) {
		accountsByEmail.remove(account.email);
		accountsById.remove(account.id);
		accountsByNormalizedEmail.remove(CoreUtils.toLowerCase(account.email));
	}

	/**
	 * Returns the ordering of the record that SortOrders.BY_ORDERING ranks highest, or 0 with no
	 * accounts; if that ordering is 3, saveAccount gives the new account 4.
	 */
	private int countForOrder() {
		AccountRecord lastAccount = CoreUtils.maxWith(accountsByEmail.values(), SortOrders.BY_ORDERING);
		return lastAccount == null ? 0 : lastAccount.ordering;
	}

	public synchronized int count() {
		return accountsByEmail.size();
	}

	public synchronized AccountRecord getAccountById(int accountId) {
		return accountsById.get(accountId);
	}

	private AccountRecord createCombinedInbox() {
		AccountRecord account = new AccountRecord();
		account.email = "combined-inbox@";
		return account;
	}

	/**
	 * Lookup is case-sensitive and returns null for an unknown address; findByEmailIgnoreCase
	 * gives a case-insensitive match.
	 */
	public synchronized AccountRecord getAccountByEmail(String accountEmail) {
		if (accountEmail == null) {
			throw new NullPointerException("The email can't be null.");
		}
		// Answered before the map is read, with a new record on each call.
		if (AppHelper.isCombinedInbox(accountEmail)) {
			return createCombinedInbox();
		}
		return accountsByEmail.get(accountEmail);
	}

	private void loadAll() {
		List<AccountRecord> accounts = settingsStore.findAll();
		for (AccountRecord account : accounts) {
			cacheAccount(account);
		}
	}

	private void refreshNotifications() {
		DoneCallback callback = CoreUtils.getService(DoneCallback.class);
		callback.onDone();
	}

	/**
	 * Inserts and caches only: unlike saveAccount it assigns no ordering and fires no events.
	 */
	public synchronized void addAccount(AccountRecord account) {
		settingsStore.insert(account);
		cacheAccount(account);
	}

	public void saveAccount(AccountRecord account, ProviderSettings receiving, ProviderSettings sending) {
		synchronized (this) {
			// Computed, saved and cached under one lock, so two concurrent saves through this
			// manager can't get the same ordering.
			account.ordering = countForOrder() + 1;

			settingsStore.save(account, receiving, sending);

			cacheAccount(account);
		}

		/*
		 * POP3 accounts get a spam folder if they have none.
		 */
		if (AccountTypes.isPop3(receiving.protocol)) {
			ensureSpamFolder(account.email);
		}

		// Both events carry only the email and fire after the lock is released.
		accountStore.getChannel(TextCallback.class).onText(account.email);
		accountStore.getChannel(AccountNameListener.class).onAccountName(account.email);
	}

	public void setColor(String accountEmail, int color) {
		synchronized (this) {
			// An unknown email is ignored: nothing is written and no refresh is sent.
			if (!accountsByEmail.containsKey(accountEmail)) {
				return;
			}
			settingsStore.setColor(accountEmail, color);
			accountsByEmail.get(accountEmail).color = color;
		}
		refreshNotifications();
	}

	public synchronized AccountRecord findByEmailIgnoreCase(String accountEmail) {
		// The input is lowercased the same way as the keys, so "A@x" finds an account cached as
		// "a@X".
		return accountsByNormalizedEmail.get(CoreUtils.toLowerCase(accountEmail));
	}

	public synchronized List<AccountRecord> listAll() {
		List<AccountRecord> list = CoreUtils.newArrayList();
		for (AccountRecord account : accountsByEmail.values()) {
			// Only accounts whose incomingId is not -1 (no identities) are listed, as clones in HashMap order.
			if (account.incomingId != -1) {
				list.add((AccountRecord) account.clone());
			}
		}
		return list;
	}

	/**
	 * Removes the repository rows, then the rules, then the cache entries; the message counters
	 * (the combined inbox's among them) then load again. The event fires after the lock is released.
	 */
	public void removeAccount(AccountRecord account) {
		synchronized (this) {
			settingsStore.remove(account);
			rulesManager.removeRulesFor(account.email);
			uncacheAccount(account);
		}
		// Taken only after the instance lock is released, so the two locks are never held together
		// here.
		synchronized (FolderCounter.LOCK) {
			TrackingOperations.invalidateAll();
		}
		accountStore.getChannel(UrlCallback.class).onEvent(account.email);
	}

	public void setOrdering(String accountEmail, int ordering) {
		synchronized (this) {
			if (!accountsByEmail.containsKey(accountEmail)) {
				return;
			}
			settingsStore.setOrdering(accountEmail, ordering);
			accountsByEmail.get(accountEmail).ordering = ordering;
		}
		refreshNotifications();
	}

	public synchronized List<AccountRecord> listAllCopies() {
		List<AccountRecord> list = CoreUtils.newArrayList();
		for (AccountRecord account : accountsByEmail.values()) {
			list.add((AccountRecord) account.clone());
		}
		return list;
	}

	public synchronized List<AccountRecord> listNonCombined() {
		List<AccountRecord> list = CoreUtils.newArrayList();
		for (AccountRecord account : accountsByEmail.values()) {
			// Only accounts with incomingId -1 (identities) are listed, which is the opposite of listAll.
			if (account.incomingId == -1) {
				list.add((AccountRecord) account.clone());
			}
		}
		return list;
	}

	/**
	 * The combined-inbox record is appended last, after the filtered clones from listAll.
	 */
	public synchronized List<AccountRecord> listWithCombined() {
		List<AccountRecord> list = listAll();
		list.add(createCombinedInbox());
		return list;
	}

	public Collection<AccountRecord> getAccounts() {
		return listAll();
	}
}
