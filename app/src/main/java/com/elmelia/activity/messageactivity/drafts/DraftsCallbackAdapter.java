/*
 * Bridges DraftList changes to the presenter: each onChanged call makes the presenter post a
 * RefreshRunnable.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.activity.messageactivity.listeners.DraftsCallback;

class DraftsCallbackAdapter implements DraftsCallback {

	final DraftsPresenter presenter;

	DraftsCallbackAdapter(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onChanged() {
		presenter.runOnUi();
	}

}
