/*
 * Passes each draft list change to the presenter, whose showLoading posts a RefreshTask that
 * redraws the rows on the UI thread.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.elmelia.activity.messageactivity.callbacks.ChangeListener;

class PresenterCallback implements ChangeListener {
	final DraftsPresenter presenter;

	PresenterCallback(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onChanged() {
		presenter.showLoading();
	}
}
