/*
 * When a type is resolved, records the controller together with that class through
 * MemoryTracker.logInstance.
 */
package com.elmelia.activity.home;

import com.elmelia.ClassCallback;
import com.elmelia.MemoryTracker;

class HomeActivityStarter implements ClassCallback {
	final HomeController activity;

	HomeActivityStarter(HomeController activity) {
		this.activity = activity;
	}

	@Override
	public void onTypeResolved(Class<?> aClass) {
		MemoryTracker.logInstance(activity, aClass);
	}
}
