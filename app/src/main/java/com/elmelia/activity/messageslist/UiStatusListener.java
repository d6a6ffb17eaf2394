/*
 * On each status change, posts a refresh task through the presenter's activity's runOnUi rather
 * than refreshing directly.
 */
package com.elmelia.activity.messageslist;

class UiStatusListener implements StatusChangedListener {
	final StatusBarUpdater presenter;

	UiStatusListener(StatusBarUpdater presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onChange() {
		presenter.activity.runOnUi(new StatusRefreshTask(this));
	}
}
