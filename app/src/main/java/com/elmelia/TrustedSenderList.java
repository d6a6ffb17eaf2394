/*
 * Answers whether a sender email is trusted, using one set cached statically for all instances and
 * loaded from TrustedSenderTable on first read. Adds and removes change the set and the table
 * together under the class lock.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import com.jalnetor.commons.di.ServiceLocator;

import java.util.List;
import java.util.Set;

public class TrustedSenderList {

	private TrustedSenderTable storage;
	private static Set<String> senders;

	public TrustedSenderList() {
		storage = ServiceLocator.getService(TrustedSenderTable.class);
	}

	private Set<String> loadSenders() {
		// TODO: dispose HashSet and use DAO...
		Set<String> r = newHashSet();
		List<TrustedSender> entities = storage.findAll();
		for (TrustedSender entity : entities) {
			r.add(entity.email);
		}
		return r;
	}

	public List<String> getSenders() {
		synchronized (TrustedSenderList.class) {
			if (senders == null) {
				senders = loadSenders();
			}
			return copyToList(senders);
		}
	}

	public boolean isTrusted(String email) {
		synchronized (TrustedSenderList.class) {
			if (senders == null) {
				senders = loadSenders();
			}
			return senders.contains(email);
		}
	}

	/**
	 * Null or empty emails are ignored and a duplicate is not saved twice; the set must already be
	 * loaded by getSenders or isTrusted.
	 */
	public void addSender(String email) {
		if (isNullOrEmptyString(email)) {
			return;
		}
		synchronized (TrustedSenderList.class) {
			if (senders.contains(email)) {
				return;
			}
			senders.add(email);
			TrustedSender sender = new TrustedSender();
			sender.email = email;
			storage.save(sender);
		}
	}

	public void removeSender(String email) {
		synchronized (TrustedSenderList.class) {
			if (senders.contains(email)) {
				senders.remove(email);
				storage.deleteSender(email);
			}
		}
	}

}
