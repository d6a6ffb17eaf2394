/*
 * Turns bus events into folder syncs queued on per-account AccountQueue instances, each built
 * lazily around a new AccountSync for that account. The constructor subscribes all handlers once
 * on the shared EventBus under its own EventBus2 key. Every handler ends in enqueue with a null
 * callback, while the public enqueue also accepts a caller's callback. Entry points synchronize on
 * the manager, so the queue map is read and written only under that lock, and removing an account
 * drops its queue so a later event builds a fresh one.
 */
package com.elmelia.second;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.activity.SimpleCallback;
import com.elmelia.AccountUtils;
import com.elmelia.KeyValueCallback;
import com.elmelia.PairCallback;
import com.elmelia.UrlCallback;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsStore;
import com.elmelia.threading.queue.TrackedRunnable;

import java.util.HashMap;

import javax.mail.MessagingException;

public class ChannelManager {

	private EventBus2 eventHub;
	private HashMap<String, AccountQueue> accountQueues = new HashMap<String, AccountQueue>();
	private FolderOptionsStore folderModel;
	private EventBus messageBus;

	public ChannelManager() {
		eventHub = new EventBus2();
		folderModel = ServiceLocator.get(FolderOptionsStore.class);
		messageBus = ServiceLocator.get(EventBus.class);
		subscribe();
	}

	/**
	 * The handlers are: a changed folder is always refreshed, a path event (or the record store's
	 * key and value) is refreshed only for offline folders, the simple callback refreshes every
	 * account, and the url event drops that account's queue.
	 */
	private void subscribe() {
		messageBus.subscribe(eventHub, new FolderAction() {

			@Override
			public void run(String accountId, String folderPath) throws MessagingException {
				onFolderChanged(accountId, folderPath);
			}
		});
		messageBus.subscribe(eventHub, new PairCallback() {

			@Override
			public void onValues(String accountId, String path) {
				refreshIfEnabled(accountId, path);
			}
		});
		// The same for a folder's options saved in the record store (the folder options dialog).
		messageBus.subscribe(eventHub, new KeyValueCallback() {

			@Override
			public void onKeyValue(String accountId, String path) {
				refreshIfEnabled(accountId, path);
			}
		});
		messageBus.subscribe(eventHub, new SimpleCallback() {

			@Override
			public void call() {
				refreshAll();
			}
		});
		messageBus.subscribe(eventHub, new UrlCallback() {

			@Override
			public void onEvent(String accountId) {
				onAccountRemoved(accountId);
			}
		});
	}

	/**
	 * The placeholder path is queued before the account's offline folders, so an account with two
	 * offline folders gets three syncs queued in that order.
	 */
	private void refreshAccount(String accountId) {
		refreshFolder(accountId, ChannelBase.PLACEHOLDER_UID);
		for (String folderPath : folderModel.getOfflinePaths(accountId)) {
			refreshFolder(accountId, folderPath);
		}
	}

	/**
	 * Creates at most one queue per account while the lock is held, so repeated events for an
	 * account share one executor.
	 */
	private AccountQueue getQueue(String accountId) {
		if (!accountQueues.containsKey(accountId)) {
			accountQueues.put(accountId, createQueue(accountId));
		}
		return accountQueues.get(accountId);
	}

	private void refreshFolder(String accountId, String folderPath) {
		enqueue(accountId, folderPath, null);
	}

	private AccountQueue createQueue(String accountId) {
		return new AccountQueue(new AccountSync(accountId));
	}

	synchronized protected void refreshAll() {
		for (String accountId : AccountUtils.getAccountEmails()) {
			refreshAccount(accountId);
		}
	}

	synchronized protected void onAccountRemoved(String accountId) {
		accountQueues.remove(accountId);
	}

	/**
	 * Options are read on each event, so a folder marked offline after startup is picked up
	 * without resubscribing.
	 */
	synchronized protected void refreshIfEnabled(String accountId, String folderPath) {
		FolderOptions options = FolderOptions.getOptions(accountId, folderPath);
		if (options.isOffline) {
			refreshFolder(accountId, folderPath);
		}
	}

	/**
	 * The wrapper is released in finally whether or not queueing succeeded, and the queue receives
	 * the runnable returned by get rather than the raw callback.
	 */
	synchronized public void enqueue(String accountId, String folderPath, Runnable callback) {
		TrackedRunnable tracked = new TrackedRunnable(callback);
		try {
			AccountQueue queue = getQueue(accountId);
			if (queue == null) {
				return;
			}
			queue.enqueue(folderPath, tracked.get());
		} finally {
			tracked.release();
		}
	}

	/**
	 * A FolderAction always queues a sync, with no offline check, unlike the path events.
	 */
	synchronized protected void onFolderChanged(String accountId, String folderPath) throws MessagingException {
		refreshFolder(accountId, folderPath);
	}
}
