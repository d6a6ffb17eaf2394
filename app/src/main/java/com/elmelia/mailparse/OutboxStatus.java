/*
 * Tracks whether outgoing mail is pending by comparing the message DAO's outgoing count with
 * SessionCache's size. The constructor subscribes a forwarder to the shared dispatcher and then
 * computes the first state. Later Outbox folder events recompute it. Each flip of the flag fires
 * OutboxChangeListener.onOutboxChanged to every listener.
 */
package com.elmelia.mailparse;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageDao;

public class OutboxStatus {

	private EventBus2 outboxSubscriber = new EventBus2();
	private boolean hasPending;

	private EventDispatcher bus = ServiceLocator.get(EventDispatcher.class);
	private MessageDao folderModel = ServiceLocator.get(MessageDao.class);

	public OutboxStatus() {
		subscribeEvents();
		updateBusyState();
	}

	private void subscribeEvents() {
		bus.subscribe(outboxSubscriber, new OutboxEventForwarder(this));
	}

	protected synchronized void onFolderChanged(FolderType folderType) {
		if (folderType == FolderType.Outbox) {
			updateBusyState();
		}
	}

	public synchronized boolean isBusy() {
		return hasPending;
	}

	private void updateBusyState() {
		int size1 = folderModel.countOutgoing();
		int size2 = SessionCache.size();
		// Busy whenever the two counts differ: 3 outgoing against 3 cached is idle, and 3 against
		// 2 is busy.
		boolean isBusy1 = size1 != size2;
		setBusy(isBusy1);
	}

	private void setBusy(boolean isBusy1) {
		// Notifies only on a real change, so repeated events that give the same result reach no
		// listener.
		if (hasPending != isBusy1) {
			hasPending = isBusy1;
			bus.fire(OutboxChangeListener.class).onOutboxChanged();
		}
	}
}
