/*
 * Background worker whose doWork makes the trainer process its queued training tasks.
 */
package com.elmelia.spam;

import com.elmelia.worker.BackgroundWorker;

class SpamTrainerCallback extends BackgroundWorker {
	final SpamTrainer trainer;

	SpamTrainerCallback(SpamTrainer spamTrainer) {
		trainer = spamTrainer;
	}

	@Override
	public void doWork() {
		trainer.processTrainingTasks();
	}
}
