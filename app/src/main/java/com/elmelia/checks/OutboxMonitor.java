/*
 * Tracks an outbox flag that is true when the outgoing message count differs from
 * ConnectionRegistry.size(). The constructor subscribes to folder-selected events and then
 * computes the flag once; each later Outbox selection recomputes it.
 */
package com.elmelia.checks;

import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.FolderSelectedCallback;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageDao;

public class OutboxMonitor {
	private boolean outboxActive;

	private EventBus2 eventBus;
	private EventBus notifier;
	private MessageDao connectionSettings;

	public OutboxMonitor() {
		eventBus = new EventBus2();
		notifier = ServiceLocator.resolve(EventBus.class);
		connectionSettings = ServiceLocator.resolve(MessageDao.class);

		subscribe();
		refreshState();
	}

	private void setOutboxActive(boolean value) {
		// Listeners are raised only when the flag flips, so a refresh that yields the same value
		// stays silent.
		if (outboxActive != value) {
			outboxActive = value;
			notifier.raise(OutboxListener.class).onChanged();
		}
	}

	private void subscribe() {
		notifier.subscribe(eventBus, new FolderSelectedCallback() {
			@Override
			public void onFolderSelected(FolderType folder) {
				onFolderChanged(folder);
			}
		});
	}

	private void refreshState() {
		int count = connectionSettings.countOutgoing();
		// With 3 outgoing messages and 3 registry entries the flag is false; with 4 and 3 it is
		// true.
		setOutboxActive(count != ConnectionRegistry.size());
	}

	protected synchronized void onFolderChanged(FolderType folder) {
		if (folder == FolderType.Outbox) {
			refreshState();
		}
	}

	public synchronized boolean isOutboxActive() {
		return outboxActive;
	}
}
