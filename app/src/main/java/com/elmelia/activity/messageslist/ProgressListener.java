/*
 * Turns each progress callback into a load request by passing the reported position straight to
 * the presenter's loadMessage.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.activity.messageslist.listeners.ProgressCallback;

class ProgressListener implements ProgressCallback {
	final MessageListPresenter2 presenter;

	ProgressListener(MessageListPresenter2 presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onProgressChanged(int position) {
		presenter.loadMessage(position);
	}
}
