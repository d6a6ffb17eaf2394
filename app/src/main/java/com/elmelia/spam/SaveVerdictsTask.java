/*
 * Transaction body that hands a batch of spam records to the service, which writes their verdicts
 * onto the stored messages.
 */
package com.elmelia.spam;

import java.util.List;

class SaveVerdictsTask implements Runnable {
	final SpamService owner;
	private final List batch;

	SaveVerdictsTask(SpamService owner, List batch) {
		this.owner = owner;
		this.batch = batch;
	}

	@Override
	public void run() {
		this.owner.applyVerdicts(batch);
	}
}
