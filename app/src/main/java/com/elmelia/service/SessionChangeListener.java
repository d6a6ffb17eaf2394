/*
 * Forwards session-changed events, with their invocation context, to the scheduler's
 * onSessionChanged.
 */
package com.elmelia.service;

import com.elmelia.OnSessionChangedListener;

class SessionChangeListener implements OnSessionChangedListener {
	final ServiceScheduler owner;

	SessionChangeListener(ServiceScheduler scheduler) {
		this.owner = scheduler;
	}
	
	@Override
	public void onSessionChanged(String invocationContext) {
		owner.onSessionChanged(invocationContext);
	}
}
