package com.elmelia.activity.home;

import com.elmelia.StringCallback;

/**
 * Captures the text and shows it later through the activity's post.
 */
class HomeMessageListener implements StringCallback {
	final HomeActivity activity;

	HomeMessageListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onValue(String value) {
		activity.post(new HomeMessageRunnable(this, value));
	}
}
