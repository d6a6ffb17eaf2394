/*
 * Takes the uids of deleted drafts and posts them in a DraftDeleteRunnable through the presenter
 * onto the UI thread.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.offline.UidsListener;

class DraftDeleteListener implements UidsListener {
	final DraftsPresenter presenter;

	DraftDeleteListener(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onUids(String[] uids) {
		presenter.runOnUi(new DraftDeleteRunnable(this, uids));
	}
}
