/*
 * Runnable posted by ResumeListener that calls updateChecks on the listener's host fragment.
 */
package com.elmelia.activity.messageslist;

class ResumeRunnable implements Runnable {

	final ResumeListener owner;

	ResumeRunnable(ResumeListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.host.updateChecks();
	}
}
