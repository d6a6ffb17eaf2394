/*
 * Handles the result of setting a message's flag. While the fragment is busy the result is
 * dropped. Otherwise the fragment's flag state is updated first, and then a "SetFlag" selection
 * with the uids and flag value is announced to the listeners.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageSelection;
import com.elmelia.Task;
import com.elmelia.operations.ResultListener;

class SetFlagCallback implements ResultListener {

	final MessageViewerFragment fragment;
	private final String[] uids;
	private final boolean flagValue;

	SetFlagCallback(MessageViewerFragment fragment, String[] uids, boolean flagValue) {
		this.fragment = fragment;
		this.uids = uids;
		this.flagValue = flagValue;
	}

	@Override
	public void onResult(Task task) {
		if (fragment.isBusy()) {
			return;
		}

		MessageSelection selection = new MessageSelection();
		selection.name = "SetFlag";
		selection.messageUids = uids;
		selection.flagged = flagValue;

		fragment.setFlag(flagValue);
		fragment.triggerListeners(new MessageSelection[] { selection });
	}
}
