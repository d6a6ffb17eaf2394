/*
 * When onDismiss fires, the global preferences activity reloads its values through
 * reloadPreferences.
 */
package com.elmelia.preferences;

import com.elmelia.DismissCallback;

class GlobalPreferencesCallback implements DismissCallback {
	final GlobalPreferencesActivity owner;

	GlobalPreferencesCallback(GlobalPreferencesActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.reloadPreferences();
	}
}
