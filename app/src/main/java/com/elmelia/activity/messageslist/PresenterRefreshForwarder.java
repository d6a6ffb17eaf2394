/*
 * Outbox-change listener for MessageListPresenter. It does not update the indicator itself but
 * posts ShowAccountTask through the activity.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.mailparse.OutboxChangeListener;

class PresenterRefreshForwarder implements OutboxChangeListener {
	final MessageListPresenter presenter;

	PresenterRefreshForwarder(MessageListPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onOutboxChanged() {
		presenter.activity.post(new ShowAccountTask(this));
	}
}
