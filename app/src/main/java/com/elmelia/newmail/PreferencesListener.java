/*
 * Reloads Preferences on each change. Only when separateNotifications differs from the owner's
 * cached value does it update that value and clear all notifications through NewMailFacade.
 */
package com.elmelia.newmail;

import com.elmelia.OnPreferencesChanged;
import com.elmelia.preferences.Preferences;

class PreferencesListener implements OnPreferencesChanged {

	final PreferencesWatcher owner;

	PreferencesListener(PreferencesWatcher view) {
		this.owner = view;
	}

	@Override
	public void onChanged() {
		Preferences p = Preferences.load();
		if (p.separateNotifications != owner.separateNotifications) {
			owner.separateNotifications = p.separateNotifications;

			NewMailFacade.clearAll();
		}
	}
}
