/*
 * Runnable, posted to the UI thread by SubscriptionFlow.reportError, that shows the exception's
 * message chain in a dialog over the flow's activity.
 */
package com.elmelia.subscriptions;

import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MessageDialogs;

class ShowErrorTask implements Runnable {
	final SubscriptionFlow owner;
	private final Exception e;

	ShowErrorTask(SubscriptionFlow owner, Exception e) {
		this.owner = owner;
		this.e = e;
	}

	@Override
	public void run() {
		MessageDialogs.showMessage(owner.activity, Exceptions.getErrorMessageChain(e));
	}
}
