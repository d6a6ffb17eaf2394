/*
 * Handles the result of setting messages' read state. While the fragment is busy nothing happens.
 * Otherwise a "SetSeen" selection with the uids and value goes to the listeners, and then the
 * message closes.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageSelection;
import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class SetSeenCallback implements ResultListener {

	final MessageViewerFragment fragment;
	private final String[] uids;
	private final boolean seenValue;

	SetSeenCallback(MessageViewerFragment fragment, String[] uids, boolean seenValue) {
		this.fragment = fragment;
		this.uids = uids;
		this.seenValue = seenValue;
	}

	@Override
	public void onResult(Task task) {
		if (fragment.isBusy()) {
			return;
		}

		MessageSelection selection = new MessageSelection();
		selection.name = "SetSeen";
		selection.messageUids = uids;
		selection.seen = seenValue;

		fragment.triggerListeners(new MessageSelection[] { selection });
		fragment.closeMessage();
	}
}
