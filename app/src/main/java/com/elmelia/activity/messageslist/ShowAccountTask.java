/*
 * Posted by PresenterRefreshForwarder; it reruns the presenter's showAccount to refresh the outbox
 * indicator.
 */
package com.elmelia.activity.messageslist;

class ShowAccountTask implements Runnable {
	final PresenterRefreshForwarder forwarder;

	ShowAccountTask(PresenterRefreshForwarder forwarder) {
		this.forwarder = forwarder;
	}

	@Override
	public void run() {
		forwarder.presenter.showAccount();
	}
}
