/*
 * Wraps each received string in a HomeMessageRunnable and schedules it through the controller's
 * runOnUi.
 */
package com.elmelia.activity.home;

import com.elmelia.StringCallback;

class HomeMessageListener implements StringCallback {
	final HomeController activity;

	HomeMessageListener(HomeController activity) {
		this.activity = activity;
	}

	@Override
	public void onString(String value) {
		activity.runOnUi(new HomeMessageRunnable(this, value));
	}
}
