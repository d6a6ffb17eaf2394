/*
 * Waits for a task to finish and, if the host fragment still exists and the task succeeded,
 * applies the selected flag to the captured uids through the host's messagesSource.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;
import com.elmelia.tasks.TaskResultListener;

class SelectionChangeListener implements TaskResultListener {
	final MessagesListFragment host;

	private final String[] uids;
	private final boolean selected;

	SelectionChangeListener(MessagesListFragment host, String[] uids, boolean selected) {
		this.host = host;
		this.uids = uids;
		this.selected = selected;
	}

	@Override
	public void onResult(Task name) {
		if (host.isDestroyed()) {
			return;
		}
		// A failed task leaves the message source untouched, so those uids keep their previous
		// state.
		if (name.isSuccess()) {
			host.messagesSource.apply(uids, selected);
		}
	}
}
