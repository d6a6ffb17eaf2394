/*
 * On a preference change, calls the activity's onIdle only while the activity's active flag is
 * false.
 */
package com.elmelia.activity.home;

import com.elmelia.PreferenceChangeCallback;

class HomeIdleListener implements PreferenceChangeCallback {
	final HomeActivity activity;

	HomeIdleListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		if (!activity.active) {
			activity.onIdle();
		}
	}
}
