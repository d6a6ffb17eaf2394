/*
 * Tracks which account opens at launch. getDefaultAccount reads Preferences.defaultAccountToOpen,
 * and each UrlCallback event from the shared bus, handled as a removed account, clears that
 * preference when its email matches.
 */
package com.elmelia.activity.home;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.UrlCallback;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

public class DefaultAccountTracker {

	private EventBus2 changes = new EventBus2();
	private EventBus eventBus = ServiceLocator.getService(EventBus.class);

	@Inject
	public DefaultAccountTracker() {
		subscribe();
	}

	private void subscribe() {
		eventBus.subscribe(changes, new UrlCallback() {
			@Override
			public void onEvent(String email) {
				onAccountRemoved(email);
			}
		});
	}

	public String getDefaultAccount() {
		Preferences preferences = Preferences.getInstance();
		return preferences.defaultAccountToOpen;
	}

	/**
	 * The match ignores letter case, and the preferences are saved only when the value is actually
	 * cleared.
	 */
	protected void onAccountRemoved(String email) {
		Preferences preferences = Preferences.getInstance();
		if (StringUtils.equalsIgnoreCase(preferences.defaultAccountToOpen, email)) {
			preferences.defaultAccountToOpen = null;
			preferences.save();
		}
	}

}
