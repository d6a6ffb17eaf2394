/*
 * Caches the separateNotifications preference at construction and subscribes a PreferencesListener
 * on the EventBus. That listener updates the field and clears notifications when the preference
 * changes.
 */
package com.elmelia.newmail;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

public class PreferencesWatcher {

	boolean separateNotifications;

	private EventBus2 listeners;
	private EventBus bus;

	public PreferencesWatcher() {
		listeners = new EventBus2();
		bus = ServiceLocator.get(EventBus.class);
		// The value is loaded before subscribing, so the first change event compares against the
		// value at construction.
		separateNotifications = Preferences.load().separateNotifications;

		subscribe();
	}

	private void subscribe() {
		bus.subscribe(listeners, new PreferencesListener(this));
	}

}
