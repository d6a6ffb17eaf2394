/*
 * Result callback for an auto-move task. On result it reports the number of ids that were sent to
 * the move, not a count read from the task, to the SpamCountListener service for that account.
 */
package com.elmelia.spam.automove;

import com.elmelia.Task;
import com.elmelia.operations.ResultListener;
import com.elmelia.parsing.MailUtils;

import java.util.List;

class SpamMoveCompletedListener implements ResultListener {

	final SpamAutoMover owner;
	private final String email;
	private final List uids;

	SpamMoveCompletedListener(SpamAutoMover owner, String email, List uids) {
		this.owner = owner;

		this.email = email;
		this.uids = uids;
	}

	@Override
	public void onResult(Task task) {
		SpamCountListener o = MailUtils.getService(SpamCountListener.class);
		o.onMessagesMoved(email, uids.size());
	}

}
