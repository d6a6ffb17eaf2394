/*
 * Answers whether an address is trusted from a set shared by all instances, loaded from
 * TrustedSendersTable on first use. addTrusted adds a new address to that set and inserts a row
 * into the table. Both methods lock on the class, so the set is loaded once and changed by one
 * thread at a time.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.Set;

public class TrustedSendersCache {

	private TrustedSendersTable table;

	public TrustedSendersCache() {
		table = ServiceLocator.get(TrustedSendersTable.class);
	}

	private static Set<String> trusted;

	public boolean isTrusted(String address) {
		synchronized (TrustedSendersCache.class) {
		if (trusted == null) {
			trusted = loadTrusted();
		}

		return trusted.contains(address);
		}
	}

	public void addTrusted(String address) {
		synchronized (TrustedSendersCache.class) {
		if (trusted == null) {
			trusted = loadTrusted();
		}

		// An address already in the set causes no second insert.
		if (!trusted.contains(address)) {
			trusted.add(address);

			TrustedSender sender = new TrustedSender();
			sender.email = address;
			table.insert(sender);

		}
		}
	}

	private Set<String> loadTrusted() {
		Set<String> list = CollectionUtils.newSet();

		for (TrustedSender sender : table.getAll()) {
			list.add(sender.email);
		}

		return list;
	}

}
