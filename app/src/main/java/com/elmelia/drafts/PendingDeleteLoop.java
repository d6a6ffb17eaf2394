/*
 * Background loop whose every wake-up runs one PendingDeleteManager.processPending pass.
 */
package com.elmelia.drafts;

class PendingDeleteLoop extends SignalLoop {
	final PendingDeleteManager manager;

	PendingDeleteLoop(PendingDeleteManager manager) {
		this.manager = manager;
	}

	@Override
	public void doWork() {
		manager.processPending();
	}
}
