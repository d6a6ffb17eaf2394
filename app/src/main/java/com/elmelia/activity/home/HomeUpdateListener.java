/*
 * On each change event, schedules a HomeUpdateRunnable through the controller's runOnUi.
 */
package com.elmelia.activity.home;

import com.elmelia.notifications.ChangeListener;

class HomeUpdateListener implements ChangeListener {
	final HomeController activity;

	HomeUpdateListener(HomeController activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged() {
		activity.runOnUi(new HomeUpdateRunnable(this));
	}
}
