/*
 * Signal-loop worker; each work pass runs the service's pending spam checks.
 */
package com.elmelia.spam;

import com.elmelia.drafts.SignalLoop;

class ScheduledCheckTask extends SignalLoop {
	final SpamService owner;
	ScheduledCheckTask(SpamService owner) {
		this.owner = owner;
	}
	@Override
	public void doWork() {
		owner.checkPending();
	}
}
