/*
 * Receives the result of a spam-training request and schedules a SpamReportTask through the
 * activity's runOnUi. The original ids and verdict travel with it, because the result task is not
 * used to recover them.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.operations.ResultListener;

class SpamReportCallback implements ResultListener {
	final SpamReporter reporter;
	private final String[] ids;
	private final SpamVerdict severed;

	SpamReportCallback(SpamReporter reporter, String[] ids, SpamVerdict severed) {
		this.reporter = reporter;
		this.ids = ids;
		this.severed = severed;
	}

	@Override
	public void onResult(Task task) {
		reporter.activity.runOnUi(new SpamReportTask(this, ids, severed, task));
	}
}
