/*
 * Wraps a batch of checked senders as a Runnable; SenderLookupService hands it to the message
 * store, and running it calls back into applyResults with that batch.
 */
package com.elmelia.spam;

import java.util.List;

class ApplyResultsTask implements Runnable {
	final SenderLookupService owner;
	private final List pending;

	ApplyResultsTask(SenderLookupService owner, List pending) {
		this.owner = owner;
		this.pending = pending;
	}

	@Override
	public void run() {
		owner.applyResults(pending);
	}
}
