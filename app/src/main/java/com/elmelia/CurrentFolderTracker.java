/*
 * Tracks the current folder value and announces each change. The constructor subscribes a
 * CurrentFolderListener, whose refresh rereads Strings.currentValue() and whose reset sets the
 * value to null. getCurrent reads the value under the same monitor.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus2;

public class CurrentFolderTracker {
	private EventBus2 eventBus = new EventBus2();
	private EventBus eventService = ServiceLocator.get(EventBus.class);
	private String currentValue;

	public CurrentFolderTracker() {
		subscribeToChanges();
	}

	private void subscribeToChanges() {
		eventService.subscribe(eventBus, new CurrentFolderListener(this));
	}

	protected void reset() {
		setCurrent(null);
	}

	protected synchronized void refresh() {
		String value = Strings.currentValue();
		setCurrent(value);
	}

	private void setCurrent(String value) {
		synchronized (this) {
			// This compare is null-safe, so an unchanged value, including a second reset, sends no
			// onChanged.
			if (StringUtils.equals(currentValue, value)) {
				return;
			}

			currentValue = value;
		}

		// This call sits outside the synchronized block, but when reached from refresh the monitor
		// is still held because refresh itself is synchronized.
		eventService.get(CurrentFolderChangedListener.class).onChanged();
	}

	public synchronized String getCurrent() {
		return currentValue;
	}
}
