/*
 * Clears all new-mail notifications when the separate-notifications preference changes. It caches
 * the mode at construction and subscribes a SettingsChangeListener, which compares the current
 * preference against the cached value on each preference change.
 */
package com.elmelia.notifications;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

public class NotificationSettingsWatcher {

	private EventBus2 events = new EventBus2();
	private EventDispatcher bus = ServiceLocator.get(EventDispatcher.class);
	boolean separateNotifications = Preferences.loadCopy().separateNotifications;

	public NotificationSettingsWatcher() {
		subscribe();
	}

	private void subscribe() {
		bus.subscribe(events, new SettingsChangeListener(this));
	}

}
