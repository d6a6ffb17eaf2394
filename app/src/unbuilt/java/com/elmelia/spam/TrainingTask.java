/*
 * Signal-loop worker; each work pass trains one batch of queued messages.
 */
package com.elmelia.spam;

import com.elmelia.drafts.SignalLoop;

class TrainingTask extends SignalLoop {
	final SpamTrainer owner;
	TrainingTask(SpamTrainer owner) {
		this.owner = owner;
	}
	@Override
	public void doWork() {
		owner.trainBatch();
	}
}
