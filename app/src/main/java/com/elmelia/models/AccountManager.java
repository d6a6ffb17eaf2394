/*
 * Keeps an in-memory index of accounts, by email and by id, filled from the injected store when
 * constructed, and pairs each stored record with AccountPreferences loaded by email. Saving a new
 * account creates default outgoing provider settings, adds and indexes a record, then writes the
 * preferences. Reads build AccountInfo from the indexed record plus freshly loaded preferences.
 * Public methods are synchronized on the instance, so after construction both maps are only used
 * under that lock.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;
import com.elmelia.ProtocolTypes;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountManager {
	private AccountManager2 accountStore;
	private ProviderSettingsCache providerSettingsStore;
	/**
	 * Keyed by email, so two accounts sharing an email keep only the later one here, and count()
	 * counts distinct emails.
	 */
	private HashMap<String, Account> accountsByEmail = new HashMap<String, Account>();
	private HashMap<Integer, Account> accountsById = new HashMap<Integer, Account>();

	@Inject
	public AccountManager(AccountManager2 accountStore) {
		this.accountStore = accountStore;
		providerSettingsStore = ServiceLocator.get(ProviderSettingsCache.class);
		loadAccounts();
	}

	public synchronized void save(AccountInfo info) {
		// An id of -1 marks an unsaved account; existing accounts skip creation and only have
		// their preferences rewritten.
		if (info.id == -1) {
			int providerSettingsId = createProviderSettings(info);
			AccountRecord a = new AccountRecord();
			a.id = info.id;
			a.email = info.email;
			a.outgoingId = providerSettingsId;
			accountStore.addAccount(a);
			// Copies whatever id the record holds after addAccount back to the caller's info.
			info.id = a.id;
			indexAccount(a);
		}

		// Preferences are stored per email, so this runs for new and existing accounts alike.
		AccountPreferences p = AccountPreferences.load(info.email);
		p.emailPersonal = info.emailPersonal;
		p.signature = info.signature;
		p.replyTo = info.replyTo;
		p.autoCc = info.autoCc;
		p.autoBcc = info.autoBcc;
		p.accountToReuse = info.accountToReuse;
		p.saveQuietly();
	}

	public synchronized int count() {
		return accountsByEmail.size();
	}

	public synchronized ArrayList<AccountInfo> getAccounts() {
		ArrayList<AccountInfo> infos = new ArrayList<AccountInfo>();
		for (Account a : accountsByEmail.values()) {
			AccountInfo info = toInfo(a);
			infos.add(info);
		}
		return infos;
	}

	/**
	 * Loads preferences on every call, so getAccounts reads them once per indexed account.
	 */
	private AccountInfo toInfo(Account a) {
		AccountInfo i = new AccountInfo();
		i.id = a.id;
		i.email = a.email;
		i.providerSettingsId = a.outgoingId;
		AccountPreferences p = AccountPreferences.load(a.email);
		i.emailPersonal = p.emailPersonal;
		i.signature = p.signature;
		i.replyTo = p.replyTo;
		i.autoCc = p.autoCc;
		i.autoBcc = p.autoBcc;
		i.accountToReuse = p.accountToReuse;
		return i;
	}

	public synchronized AccountInfo findById(int accountId) {
		Account a = accountsById.get(accountId);
		return a == null ? null : toInfo(a);
	}

	public synchronized void update(AccountInfo info) {
		AccountRecord a = accountStore.getAccountById(info.id);
		accountStore.removeAccount(a);
		info.id = a.id;
		info.email = a.email;
		unindexAccount(info);
	}

	private int createProviderSettings(AccountInfo info) {
		ProviderSettings p = new ProviderSettings();

		// Every new account gets SMTP on port 25 without SSL; the id is read only after save.
		p.protocol = ProtocolTypes.smtpProtocol;
		p.port = 25;
		p.ssl = false;

		providerSettingsStore.save(p);

		return p.id;
	}

	private void loadAccounts() {
		// Only records from listNonCombined are indexed, so other records are invisible to count,
		// getAccounts and findById.
		for (Account a : accountStore.listNonCombined()) {
			indexAccount(a);
		}
	}

	private void indexAccount(Account a) {
		accountsByEmail.put(a.email, a);
		accountsById.put(a.id, a);
	}

	private void unindexAccount(AccountInfo info) {
		accountsByEmail.remove(info.email);
		accountsById.remove(info.id);
	}
}
