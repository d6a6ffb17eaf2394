package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.events.OnMessagesRemoved;

/**
 * Posts removal of the given uids. Uids not in the list are ignored.
 */
class DraftRemovedListener implements OnMessagesRemoved {

	final DraftsPresenter presenter;

	DraftRemovedListener(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onRemoved(String[] uids) {
		presenter.postToUi(new RemoveDraftsRunnable(this, uids));
	}

}
