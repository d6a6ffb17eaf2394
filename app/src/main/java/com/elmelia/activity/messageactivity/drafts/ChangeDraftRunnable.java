/*
 * Applies one updated message to the presenter's draft list when run, replacing the entry in this
 * folder that has the same id.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.models.MessageDetails;

class ChangeDraftRunnable implements Runnable {

	final DraftChangedListener listener;
	private final MessageDetails message;

	ChangeDraftRunnable(DraftChangedListener listener, MessageDetails message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public void run() {
		listener.presenter.draftList.onMessageUpdated(message);
	}

}
