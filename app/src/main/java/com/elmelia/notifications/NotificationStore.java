/*
 * Keeps the account and folder pairs that have pending notifications, guarded by the instance
 * lock. A ChangeListener.onChanged event is published through the EventDispatcher only when
 * something actually changed. Publishing happens outside the lock, so listeners run without
 * holding it.
 */
package com.elmelia.notifications;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.collections.MultiMap;

import java.util.ArrayList;
import java.util.List;

public class NotificationStore {

	private MultiMap<String, String> entries = new MultiMap<String, String>();
	private EventDispatcher bus = ServiceLocator.get(EventDispatcher.class);

	public synchronized ArrayList<String> getAccounts() {
		// Returns a new list built from the keys, so callers may change it without affecting the
		// store.
		return new ArrayList<String>(entries.keys());
	}

	public synchronized List<String> getEntries(String account) {
		return entries.get(account);
	}

	public void add(String account, String folder) {
		synchronized (this) {
			// Duplicate pairs are ignored and publish nothing.
			if (entries.contains(account, folder)) {
				return;
			}

			entries.add(account, folder);
		}

		notifyChanged();
	}

	public void remove(String account, String folder) {
		synchronized (this) {
			if (!entries.contains(account, folder)) {
				return;
			}

			entries.remove(account, folder);
		}

		notifyChanged();
	}

	public void removeAccount(String account) {
		synchronized (this) {
			if (!entries.containsKey(account)) {
				return;
			}

			entries.removeAll(account);
		}

		notifyChanged();
	}

	public synchronized boolean contains(String account, String folder) {
		return entries.contains(account, folder);
	}

	private void notifyChanged() {
		bus.getPublisher(ChangeListener.class).onChanged();
	}

}
