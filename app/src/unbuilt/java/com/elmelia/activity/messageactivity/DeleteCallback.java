/*
 * Handles the result of deleting messages from the viewer. A "Delete" selection carrying the uids
 * is announced to the fragment's listeners. The next position is then chosen from the old index
 * and total, using the afterDeleteGoto preference.
 */
package com.elmelia.activity.messageactivity;

import com.elmelia.MessageSelection;
import com.elmelia.Task;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.SelectionIndexAdjuster;
import com.elmelia.tasks.ResultListener;

class DeleteCallback implements ResultListener {

	final MessageViewerFragment fragment;
	private final String[] uids;
	private final int index;
	private final int total;

	DeleteCallback(MessageViewerFragment fragment, String[] uids, int index, int total) {
		this.fragment = fragment;
		this.uids = uids;
		this.index = index;
		this.total = total;
	}

	@Override
	public void onResult(Task task) {
		// While the fragment is busy, or when the delete failed, the result is dropped, so
		// listeners are not notified and nothing is opened.
		if (fragment.isBusy() || task.error != null) {
			return;
		}

		MessageSelection selection = new MessageSelection();
		selection.name = "Delete";
		selection.messageUids = uids;

		fragment.triggerListeners(new MessageSelection[] { selection });

		Preferences p1 = Preferences.loadCopy();
		int newIndex = SelectionIndexAdjuster.adjustIndex(index, total, p1.afterDeleteGoto);

		// SelectionIndexAdjuster returns -1 to mean there is no message to move to, so the viewer
		// closes. Any other value is passed to loadNearMessage as the position to open.
		if (newIndex == -1) {
			fragment.closeMessage();
		} else {
			fragment.loadNearMessage(newIndex);
		}
	}
}
