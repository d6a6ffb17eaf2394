/*
 * Runs in a transaction and stores one training task per message id. Each task carries the target
 * class and, taken from the learn flag, whether the message is deleted after training.
 */
package com.elmelia.spam;

import java.util.List;

class QueueTrainingTask implements Runnable {
	final SpamTrainer owner;
	private final List ids;
	private final SpamVerdict targetSpamClass;
	private final boolean learn;
	QueueTrainingTask(SpamTrainer owner, List ids, SpamVerdict targetSpamClass, boolean learn) {
		this.owner = owner;
		this.ids = ids;
		this.targetSpamClass = targetSpamClass;
		this.learn = learn;
	}

	@Override
	public void run() {
		for (String id : (List<String>) ids) {
			TrainingTask k = new TrainingTask();
			k.uid = id;
			k.targetSpamClass = targetSpamClass;
			k.deleteAfterTraining = learn;

			owner.tasks.save(k);
		}
	}
}
