/*
 * Keeps an in-memory list of crypto preference records, loaded once from CryptoPreferencesTable,
 * and writes each change through to the table. Records are keyed by email plus normalized mode.
 * save updates or creates a record, remove drops it from both the list and the table, and get
 * returns a copy of the stored signers or an empty list.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messagecompose.Recipient;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.crypto.CryptoPreferencesRecord;
import com.elmelia.database.cryptoprefs.CryptoPreferencesTable;

import java.util.List;

public class EncryptionPreferencesCache {
	private List<CryptoPreferencesRecord> entries;

	public EncryptionPreferencesCache() {
		loadEntries();
	}

	/**
	 * Field initializers run before the constructor body, so database is already set when the
	 * constructor calls loadEntries.
	 */
	private CryptoPreferencesTable database = ServiceLocator.get(CryptoPreferencesTable.class);

	private void loadEntries() {
		entries = database.findAll();
	}

	public void save(String email, CryptoMode type, List<Recipient> recipients) {
		CryptoMode mode = normalizeType(type);
		CryptoPreferencesRecord e = find(email, mode);
		// A new record is added to the cache before the database save, so find sees it even if the
		// save fails.
		if (e == null) {
			e = new CryptoPreferencesRecord();
			e.email = email;
			e.mode = mode;
			entries.add(e);
		}
		// The caller's list is stored as is; get hands out copies so readers cannot change it.
		e.signers = recipients;
		database.save(e);
	}

	public void remove(String email, CryptoMode type) {
		CryptoPreferencesRecord e = find(email, normalizeType(type));
		if (e != null) {
			entries.remove(e);
			database.delete(e);
		}
	}

	public List<Recipient> get(String email, CryptoMode type) {
		CryptoPreferencesRecord e = find(email, normalizeType(type));
		// A missing record gives a new empty list rather than null.
		return e == null ? CollectionUtils.<Recipient>newArrayList() : CollectionUtils.copy(e.signers);
	}

	// Both PGP variants share one stored entry.
	private static CryptoMode normalizeType(CryptoMode type) {
		CryptoMode result;
		if (type == CryptoMode.SMIME) {
			result = CryptoMode.SMIME;
		} else if (type == CryptoMode.PGP_MIME || type == CryptoMode.PGP_INLINE) {
			result = CryptoMode.PGP_MIME;
		} else {
			// Any other mode, or null, throws, so save, get and remove fail instead of quietly
			// missing.
			throw new UnexpectedException(type);
		}
		return result;
	}

	/**
	 * Linear scan that returns the first record matching both email and mode, or null.
	 */
	private CryptoPreferencesRecord find(String email, CryptoMode mode) {
		for (CryptoPreferencesRecord x : entries) {
			if (CollectionUtils.equal(x.email, email) && CollectionUtils.equal(x.mode, mode)) {
				return x;
			}
		}
		return null;
	}
}
