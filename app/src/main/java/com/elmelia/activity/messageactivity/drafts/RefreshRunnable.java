/*
 * Refresh step run after each draft list change: notifies the adapter, then invalidates the
 * fragment's web view.
 */
package com.elmelia.activity.messageactivity.drafts;

class RefreshRunnable implements Runnable {

	final DraftsPresenter presenter;

	RefreshRunnable(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		presenter.adapter.notifyDataSetChanged();
		presenter.fragment.invalidateWebView();
	}

}
