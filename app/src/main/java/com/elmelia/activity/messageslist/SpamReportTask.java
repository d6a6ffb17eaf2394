/*
 * Runnable that asks the reporter, reached through its callback, to train spam words with the
 * stored ids and verdict; the task is passed along but not examined.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;
import com.elmelia.spam.SpamVerdict;

class SpamReportTask implements Runnable {
	final SpamReportCallback callback;
	private final String[] ids;
	private final SpamVerdict severed;
	private final Task task;

	SpamReportTask(SpamReportCallback callback, String[] ids, SpamVerdict severed, Task task) {
		this.callback = callback;
		this.ids = ids;
		this.severed = severed;
		this.task = task;
	}

	@Override
	public void run() {
		callback.reporter.trainSpamWords(ids, severed, task);
	}
}
