/*
 * Receives changed-message events and wraps each one in a ChangeDraftRunnable, which it hands to
 * the presenter's postToUi.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.offline.ModelHandler;
import com.elmelia.models.MessageDetails;

class DraftChangedListener implements ModelHandler {

	final DraftsPresenter presenter;

	DraftChangedListener(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void handle(MessageDetails message) {
		presenter.postToUi(new ChangeDraftRunnable(this, message));
	}

}
