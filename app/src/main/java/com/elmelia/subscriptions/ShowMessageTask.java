/*
 * Runnable, posted to the UI thread by SubscriptionFlow.showMessage, that shows the given text in
 * a dialog over the flow's activity.
 */
package com.elmelia.subscriptions;

import com.jalnetor.commons.utils.Dialogs;

class ShowMessageTask implements Runnable {
	final SubscriptionFlow owner;
	private final String message;

	ShowMessageTask(SubscriptionFlow owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		Dialogs.showMessage(owner.activity, message);
	}
}
