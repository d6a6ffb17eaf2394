/*
 * On start, posts a HomeRefreshRunnable through the activity instead of refreshing on the spot.
 */
package com.elmelia.activity.home;

import com.elmelia.StartCallback;

class HomeRefreshListener implements StartCallback {
	final HomeActivity activity;

	HomeRefreshListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.post(new HomeRefreshRunnable(this));
	}
}
