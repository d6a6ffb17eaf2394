/*
 * Receives uid-change events and posts a RemoveDraftsRunnable, which drops the matching entries
 * from the draft list.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.offline.UidsListener;

class DraftRemovedListener implements UidsListener {

	final DraftsPresenter presenter;

	DraftRemovedListener(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onUidsChanged(String[] uids) {
		presenter.postToUi(new RemoveDraftsRunnable(this, uids));
	}

}
