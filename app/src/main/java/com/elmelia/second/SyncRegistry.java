/*
 * Tracks, per account and folder, whether a sync is running, when it last succeeded or was
 * attempted, and whether it is deferred. Changes are reported through a ProgressListener publisher
 * taken from the EventBus. Records are created on first access, so lookups never return a missing
 * entry. A registry-wide syncing flag is recomputed in onBeforeSync and onAfterSync from the
 * active accounts' records for one fixed folder id, and onDone is published whenever that flag
 * flips. Every public method is synchronized on the registry.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.AccountUtils;
import com.elmelia.TextCallback;
import com.elmelia.UrlCallback;
import com.elmelia.eventing.EventBus2;
import com.elmelia.collections.BiKeyMap;

import java.util.Date;
import java.util.Set;

public class SyncRegistry {
	private static class SyncRecord {
		public boolean syncing;
		public Date lastSyncTime;
		public boolean deferred;
	}

	/**
	 * Keyed by account first and folder second.
	 */
	private BiKeyMap<String, String, SyncRecord> records = new BiKeyMap<String, String, SyncRecord>();
	private EventBus2 eventing = new EventBus2();
	private Set<String> activeAccounts = CommonHelpers.newHashSet();
	private boolean syncing;
	private EventBus bus = ServiceLocator.get(EventBus.class);

	public SyncRegistry() {
		subscribeListeners();
		activeAccounts.addAll(AccountUtils.getAccountEmails());
	}

	/**
	 * Text events add an account to the active set and URL events remove one; both arrive through
	 * the bus subscription on eventing.
	 */
	private void subscribeListeners() {
		bus.subscribe(eventing, new TextCallback() {

			@Override
			public void onText(String text) {
				addActive(text);
			}
		});

		bus.subscribe(eventing, new UrlCallback() {

			@Override
			public void onEvent(String url) {
				removeActive(url);
			}
		});
	}

	/**
	 * Checks only the record for the fixed folder id in each active account, so syncing another
	 * folder does not count. getRecord also creates an empty record for any active account that
	 * lacks one. Callers are synchronized, as are addActive and removeActive, so the set cannot
	 * change during the loop.
	 */
	private boolean hasActiveSync() {
		for (String account : activeAccounts) {
			SyncRecord first = getRecord(account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
			if (first.syncing) {
				return true;
			}
		}
		return false;
	}

	private ProgressListener getStore() {
		return bus.getPublisher(ProgressListener.class);
	}

	private SyncRecord getRecord(String account, String folder) {
		if (!records.containsKey(account, folder)) {
			records.put(account, folder, new SyncRecord());
		}
		return records.get(account, folder);
	}

	/**
	 * Copies the three fields into a new SyncStatus, so callers never hold the live record.
	 */
	public synchronized SyncStatus getSyncStatus(String account, String folder) {
		SyncRecord record = getRecord(account, folder);
		SyncStatus status = new SyncStatus();

		status.lastSyncTime = record.lastSyncTime;
		status.deferred = record.deferred;
		status.syncing = record.syncing;
		return status;
	}

	protected synchronized void removeActive(String account) {
		activeAccounts.remove(account);
	}

	public synchronized boolean isSyncing() {
		return syncing;
	}

	protected synchronized void addActive(String account) {
		activeAccounts.add(account);
	}

	public synchronized boolean isFolderSyncing(String account, String folder) {
		SyncRecord record = getRecord(account, folder);
		return record.syncing;
	}

	/**
	 * If the registry-wide flag was set, it is recomputed, and onDone is published once no active
	 * account is still syncing the fixed folder.
	 */
	public synchronized void onAfterSync(String account, String folder) {
		Track.me("X1", "onAfterSync, email=%s, path=all", account);

		Track.me("Sync", "SyncRegistry, sync is done %s", account);

		SyncRecord record = getRecord(account, folder);
		record.syncing = false;
		getStore().onMessage(account);

		if (syncing) {
			syncing = hasActiveSync();

			if (!syncing) {
				getStore().onDone();
			}
		}
	}

	public synchronized void onBeforeSync(String account, String folder) {
		Track.me("X1", "onBeforeSync, email=%s, path=%s", account, folder);
		Track.me("Sync", "onBeforeSync, email=%s, path=%s", account, folder);
		Track.me("Notifications", "onBeforeSync, email=%s, path=%s", account, folder);

		SyncRecord record = getRecord(account, folder);
		record.syncing = true;
		getStore().onMessage(account);

		// Example: with one active account, a sync of the fixed folder makes hasActiveSync true,
		// so syncing becomes true and onDone is published. A sync of another folder leaves syncing
		// false and publishes nothing more.
		if (!syncing) {
			syncing = hasActiveSync();
			if (syncing) {
				getStore().onDone();
			}
		}
	}

	/**
	 * The deferred flags are only stored for getSyncStatus; unlike the other updates, they publish
	 * no message.
	 */
	public synchronized void markDeferred(String account, String folder) {
		SyncRecord record = getRecord(account, folder);
		record.deferred = true;
	}

	public synchronized void unmarkDeferred(String account, String folder) {
		SyncRecord record = getRecord(account, folder);
		record.deferred = false;
	}

	public synchronized void markLastAttempt(String account, String folder) {
		SyncRecord record = getRecord(account, folder);
		// Stamps the time just as onSyncSuccess does, so lastSyncTime does not tell success from a
		// plain attempt.
		record.lastSyncTime = new Date();
		getStore().onMessage(account);
	}

	public synchronized void onSyncSuccess(String account, String folder) {
		Track.me("X1", "onSyncSuccess, email=%s, path=all", account);

		SyncRecord record = getRecord(account, folder);
		record.lastSyncTime = new Date();
		getStore().onMessage(account);
	}
}
