package com.elmelia.activity.messageslist;

import com.elmelia.ActionResultsListener;
import com.elmelia.MailAction;

import java.util.List;

class ResultListener implements ActionResultsListener {
	final MessagesListFragment owner;

	ResultListener(MessagesListFragment owner) {
		this.owner = owner;
	}

	/**
	 * Results apply only to the current folder and only when the flag matches the fragment's
	 * groupByThread.
	 * Actions run in list order on the calling thread.
	 */
	@Override
	public void onResults(String account, String folder, List<MailAction> results, boolean isMoveTo) {
		if (!owner.isCurrentFolder(account, folder)) {
			return;
		}

		if (owner.args.groupByThread != isMoveTo) {
			return;
		}

		for (final MailAction result : results) {
			owner.onMessageAction(result);
		}
	}
}
