package com.elmelia.activity.home;

import com.elmelia.notifications.ChangeListener;

/**
 * Each change posts a refresh of the home screen to the activity.
 */
class HomeUpdateListener implements ChangeListener {
	final HomeActivity activity;

	HomeUpdateListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.post(new HomeUpdateRunnable(this));
	}
}
