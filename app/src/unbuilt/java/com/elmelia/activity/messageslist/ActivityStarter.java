/*
 * For each resolved class, records the host activity together with that class through
 * MemoryTracker.logInstance.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ClassCallback;
import com.elmelia.MemoryTracker;

class ActivityStarter implements ClassCallback {
	final MessagesHostActivity activity;

	ActivityStarter(MessagesHostActivity messagesHostActivity) {
		activity = messagesHostActivity;
	}

	@Override
	public void onTypeResolved(Class<?> clazz) {
		MemoryTracker.logInstance(activity, clazz);
	}
}
