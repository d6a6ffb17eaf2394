/*
 * Preference-change callback, registered by SubscriptionState, that makes the state re-read the
 * plug-in switch and notify listeners.
 */
package com.elmelia.subscriptions;

import com.elmelia.PreferenceChangeCallback;

class StateListener implements PreferenceChangeCallback {
	final SubscriptionState owner;

	StateListener(SubscriptionState owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.loadPreferences();
	}
}
