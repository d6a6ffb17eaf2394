/*
 * Tracks how many entries SessionCache holds and raises RefreshCallback when that count crosses
 * zero. The count is first taken while the object is built. After that it is recounted on refresh
 * and whenever an OutboxListener, registered on the shared EventDispatcher, reports an Outbox
 * folder change. Every public entry point is synchronized on this instance.
 */
package com.elmelia;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailparse.SessionCache;
import com.elmelia.models.FolderType;

public class OutboxMonitor {
	private EventBus2 bus = new EventBus2();
	private EventDispatcher service = ServiceLocator.get(EventDispatcher.class);
	private int outboxCount = countOutbox();

	public OutboxMonitor() {
		subscribe();
	}

	private void subscribe() {
		service.addListener(bus, new OutboxListener(this));
	}

	synchronized public boolean hasOutbox() {
		return outboxCount > 0;
	}

	synchronized protected void onFolderChanged(FolderType folderType) {
		if (folderType == FolderType.Outbox) {
			recount();
		}
	}

	synchronized public void refresh() {
		recount();
	}

	private void notifyOutboxChanged() {
		service.raise(RefreshCallback.class).onRefresh();
	}

	/**
	 * Example: a change from 0 to 3 notifies once, 3 to 5 does not notify, and 5 to 0 notifies
	 * again.
	 */
	private void recount() {
		int c0 = outboxCount;
		outboxCount = countOutbox();

		// Notifies only when the count goes from 0 to any non-zero value, or from any non-zero value to 0.
		if (c0 == 0 && outboxCount > 0) {
			notifyOutboxChanged();
		}

		if (c0 != 0 && outboxCount == 0) {
			notifyOutboxChanged();
		}
	}

	private int countOutbox() {
		return SessionCache.size();
	}
}
