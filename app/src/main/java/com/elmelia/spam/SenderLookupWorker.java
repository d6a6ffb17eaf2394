/*
 * Background worker whose doWork calls SenderLookupService.processPending, so each run works
 * through the pending sender checks.
 */
package com.elmelia.spam;

import com.elmelia.workers.BackgroundWorker;

class SenderLookupWorker extends BackgroundWorker {
	final SenderLookupService owner;

	SenderLookupWorker(SenderLookupService owner) {
		this.owner = owner;
	}

	@Override
	public void doWork() {
		owner.processPending();
	}
}
