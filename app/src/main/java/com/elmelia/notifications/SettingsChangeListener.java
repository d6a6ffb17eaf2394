/*
 * Runs on every preference change but acts only when separateNotifications differs from the
 * watcher's cached value. It updates the cache before clearing, so each mode change is handled
 * once.
 */
package com.elmelia.notifications;

import com.elmelia.PreferenceChangeCallback;
import com.elmelia.newmail.NewMailFacade;
import com.elmelia.preferences.Preferences;

class SettingsChangeListener implements PreferenceChangeCallback {
	final NotificationSettingsWatcher owner;

	SettingsChangeListener(NotificationSettingsWatcher owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		Preferences preferences = Preferences.loadCopy();
		if (preferences.separateNotifications != owner.separateNotifications) {
			owner.separateNotifications = preferences.separateNotifications;

			// reset all notifications when the mode changes.
			NewMailFacade.clearAll();
		}
	}
}
