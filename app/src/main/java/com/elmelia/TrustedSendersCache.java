/*
 * Answers whether an email is trusted, using an in-memory set that is loaded from the table on
 * first use. New emails are added to both the set and the table. The set is static and guarded by
 * the class lock, so all instances share one copy.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;
import java.util.Set;

public class TrustedSendersCache {

	public boolean isTrusted(String email) {
		synchronized (TrustedSendersCache.class) {
		if (trustedEmails == null) {
			trustedEmails = loadTrusted();
		}

		return trustedEmails.contains(email);
		}
	}

	public void addTrusted(String email) {
		synchronized (TrustedSendersCache.class) {
		if (trustedEmails == null) {
			trustedEmails = loadTrusted();
		}

		// Duplicates are skipped, so this path adds at most one row per email.
		if (!trustedEmails.contains(email)) {
			trustedEmails.add(email);

			TrustedSender entity = new TrustedSender();
			entity.email = email;
			store.save(entity);
		}
		}
	}

	private Set<String> loadTrusted() {
		Set<String> trustedEmails = CollectionUtils.newSet();
		for (TrustedSender entity : (List<TrustedSender>) store.findAll()) {
			trustedEmails.add(entity.email);
		}

		return trustedEmails;
	}

	private static Set<String> trustedEmails;
	private TrustedSendersTable store = ServiceLocator.get(TrustedSendersTable.class);

}
