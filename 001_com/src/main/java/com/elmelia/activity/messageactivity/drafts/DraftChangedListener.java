package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.events.OnMessageUpdated;
import com.elmelia.models.MessageDetails;

/**
 * Like DraftAddedListener, this posts the update so DraftList changes through the fragment's
 * queue.
 */
class DraftChangedListener implements OnMessageUpdated {

	final DraftsPresenter presenter;

	DraftChangedListener(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onUpdated(MessageDetails message) {
		presenter.postToUi(new ChangeDraftRunnable(this, message));
	}

}
