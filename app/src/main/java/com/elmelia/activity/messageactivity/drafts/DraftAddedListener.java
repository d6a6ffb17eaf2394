/*
 * Receives added-message events and wraps each one in an AddDraftRunnable, which it hands to the
 * presenter's postToUi.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.events.OnMessageAdded;
import com.elmelia.models.MessageDetails;

class DraftAddedListener implements OnMessageAdded {

	final DraftsPresenter presenter;

	DraftAddedListener(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onAdded(MessageDetails message) {
		presenter.postToUi(new AddDraftRunnable(this, message));
	}

}
