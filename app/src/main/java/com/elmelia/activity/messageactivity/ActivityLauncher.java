/*
 * Callback that, once a type is resolved, logs the held MessageActivity instance against that type
 * through MemoryTracker.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.ClassCallback;
import com.elmelia.MemoryTracker;

class ActivityLauncher implements ClassCallback {
	final MessageActivity activity;

	ActivityLauncher(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTypeResolved(Class<?> type) {
		MemoryTracker.logInstance(activity, type);
	}
}
