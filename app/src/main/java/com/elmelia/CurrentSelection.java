/*
 * Keeps one selected string that a listener resets to a default on start and clears on stop. Field
 * initializers run before the constructor body, so the dispatcher is already found through the
 * service locator when subscribe registers that listener.
 */
package com.elmelia;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus2;

public class CurrentSelection {
	private String currentValue;
	private EventBus2 eventSource = new EventBus2();
	private EventDispatcher notifier = ServiceLocator.get(EventDispatcher.class);

	public CurrentSelection() {
		subscribe();
	}

	private void subscribe() {
		notifier.addListener(eventSource, new CurrentSelectionListener(this));
	}

	protected void clear() {
		setCurrentValue(null);
	}

	protected synchronized void resetToDefault() {
		setCurrentValue(Strings.defaultSelection());
	}

	private void setCurrentValue(String currentValue) {
		synchronized (this) {
			if (StringUtils.areEqual(this.currentValue, currentValue)) {
				return;
			}

			this.currentValue = currentValue;
		}

		// Reached only when areEqual reports a difference. It runs after the synchronized block,
		// but a call from resetToDefault still holds the monitor, because that method is itself
		// synchronized.
		notifier.getListener(CompletionCallback.class).onDone();
	}

	public synchronized String getCurrentValue() {
		return currentValue;
	}
}
