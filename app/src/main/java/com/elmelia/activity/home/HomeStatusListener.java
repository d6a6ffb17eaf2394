/*
 * Posts each key-value pair through the activity as a HomeStatusRunnable, which later calls
 * handleKeyValue.
 */
package com.elmelia.activity.home;

import com.elmelia.KeyValueCallback;

class HomeStatusListener implements KeyValueCallback {
	final HomeActivity activity;

	HomeStatusListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyValue(String key, String value) {
		activity.post(new HomeStatusRunnable(this, key, value));
	}
}
