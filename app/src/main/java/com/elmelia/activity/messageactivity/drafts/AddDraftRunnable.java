/*
 * Applies one added message to the presenter's draft list when run; DraftList ignores messages
 * from other folders.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.models.MessageDetails;

class AddDraftRunnable implements Runnable {

	final DraftAddedListener listener;
	private final MessageDetails message;

	AddDraftRunnable(DraftAddedListener listener, MessageDetails message) {
		this.listener = listener;
		this.message = message;
	}

	@Override
	public void run() {
		listener.presenter.draftList.onMessageAdded(message);
	}

}
