/*
 * Forwards session-removed events, with their invocation context, to the scheduler's
 * onSessionRemoved.
 */
package com.elmelia.service;

import com.elmelia.OnSessionRemovedListener;

class SessionRemoveListener implements OnSessionRemovedListener {
	final ServiceScheduler owner;

	SessionRemoveListener(ServiceScheduler scheduler) {
		this.owner = scheduler;
	}
	
	@Override
	public void onSessionRemoved(String invocationContext) {
		owner.onSessionRemoved(invocationContext);
	}
}
