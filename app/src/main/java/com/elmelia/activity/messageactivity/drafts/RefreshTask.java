/*
 * Runs on the UI thread: it redraws the draft rows from the adapter's data, then invalidates the
 * host's web view.
 */
package com.elmelia.activity.messageactivity.drafts;

class RefreshTask implements Runnable {
	final DraftsPresenter presenter;

	RefreshTask(DraftsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void run() {
		presenter.adapter.notifyDataSetChanged();
		presenter.activityHost.invalidateWebView();
	}
}
