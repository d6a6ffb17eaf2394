/*
 * Caches non-combined account records in memory, indexed both by email and by id. It joins each
 * record with its per-email preferences to produce AccountInfo objects. Records are loaded once,
 * at construction. saveAccount and deleteAccount update the database, the indexes and the
 * preferences together, and every public method holds this object's monitor.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;
import com.elmelia.AccountTypes;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountStore {
	private ProviderSettingsCache providerService;

	private AccountManager2 accountDb;

	@Inject
	public AccountStore(AccountManager2 accountDb) {
		this.accountDb = accountDb;
		providerService = ServiceLocator.getService(ProviderSettingsCache.class);
		loadAccounts();
	}

	private HashMap<String, AccountRecord> accountsByEmail = new HashMap<String, AccountRecord>();
	private HashMap<Integer, AccountRecord> accountsById = new HashMap<Integer, AccountRecord>();

	/**
	 * Builds a new AccountInfo on every call, so changes to a returned object reach storage only
	 * through saveAccount.
	 */
	private AccountInfo toAccount(AccountRecord a) {
		AccountInfo r = new AccountInfo();
		r.id = a.id;
		r.email = a.email;
		r.providerId = a.providerId;
		AccountPreferences p = AccountPreferences.load(a.email);
		r.emailPersonal = p.emailPersonal;
		r.signature = p.signature;
		r.replyTo = p.replyTo;
		r.autoCc = p.autoCc;
		r.autoBcc = p.autoBcc;
		r.accountToReuse = p.accountToReuse;
		return r;
	}

	/**
	 * A later record with the same email or the same id replaces the earlier one in that map, so
	 * count reports distinct emails.
	 */
	private void indexAccount(AccountRecord a) {
		accountsByEmail.put(a.email, a);
		accountsById.put(a.id, a);
	}

	private void loadAccounts() {
		List<AccountRecord> r = accountDb.listNonCombined();
		for (AccountRecord a : r) {
			indexAccount(a);
		}
	}

	private void unindexAccount(AccountInfo a) {
		accountsByEmail.remove(a.email);
		accountsById.remove(a.id);
	}

	public synchronized int count() {
		return accountsByEmail.size();
	}

	public synchronized AccountInfo getAccount(int id) {
		AccountRecord a = accountsById.get(id);
		if (a == null) {
			return null;
		}
		return toAccount(a);
	}

	public synchronized void saveAccount(AccountInfo account) {
		// An id of -1 marks an unsaved account. It gets new SMTP provider settings on port 25
		// without SSL and a database row, and the row's id is copied back before indexing.
		// Preferences are saved for new and existing accounts alike.
		if (account.id == -1) {
			ProviderSettings ps = new ProviderSettings();
			ps.protocol = AccountTypes.smtpProtocol;
			ps.port = 25;
			ps.ssl = false;
			providerService.save(ps);

			AccountRecord a = new AccountRecord();
			a.id = account.id;
			a.email = account.email;
			a.providerId = ps.id;
			accountDb.insert(a);

			account.id = a.id;
			indexAccount(a);
		}

		AccountPreferences p = AccountPreferences.load(account.email);
		p.emailPersonal = account.emailPersonal;
		p.signature = account.signature;
		p.replyTo = account.replyTo;
		p.autoCc = account.autoCc;
		p.autoBcc = account.autoBcc;
		p.accountToReuse = account.accountToReuse;
		p.saveQuietly();
	}

	public synchronized ArrayList<AccountInfo> listAccounts() {
		ArrayList<AccountInfo> r = new ArrayList<AccountInfo>();
		for (AccountRecord a : accountsByEmail.values()) {
			r.add(toAccount(a));
		}
		return r;
	}

	/**
	 * Reads the stored record first and copies its id and email into a, so the indexes are cleared
	 * by the stored email even if a's email was edited.
	 */
	public synchronized void deleteAccount(AccountInfo a) {
		AccountRecord t = accountDb.getById(a.id);
		accountDb.delete(t);
		a.id = t.id;
		a.email = t.email;
		unindexAccount(a);
	}
}
