/*
 * When a type is resolved, logs the host fragment together with that class through
 * MemoryTracker.logInstance.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.ClassCallback;
import com.elmelia.MemoryTracker;

class StartActivityListener implements ClassCallback {
	final MessagesListFragment host;

	StartActivityListener(MessagesListFragment host) {
		this.host = host;
	}

	@Override
	public void onTypeResolved(Class<?> type) {
		MemoryTracker.logInstance(host, type);
	}
}
