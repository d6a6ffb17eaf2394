/*
 * Saves one TrainingTask through the trainer's task table for each given uid, each carrying the
 * shared target verdict and delete flag. An empty list saves nothing.
 */
package com.elmelia.spam;

import java.util.List;

class EnqueueTrainingTask implements Runnable {
	private final List uids;
	private final SpamVerdict verdict;
	private final boolean deleteAfterTraining;
	final SpamTrainer trainer;

	EnqueueTrainingTask(SpamTrainer spamTrainer, List uids, SpamVerdict verdict, boolean deleteAfterTraining) {
		trainer = spamTrainer;
		this.uids = uids;
		this.verdict = verdict;
		this.deleteAfterTraining = deleteAfterTraining;
	}

	@Override
	public void run() {
		// The cast to List<String> is unchecked, so any non-string element fails with
		// ClassCastException inside this loop.
		for (String uid : (List<String>) uids) {
			TrainingTask task = new TrainingTask();
			task.uid = uid;
			task.targetSpamClass = verdict;
			task.deleteAfterTraining = deleteAfterTraining;
			trainer.tasks.save(task);
		}
	}
}
