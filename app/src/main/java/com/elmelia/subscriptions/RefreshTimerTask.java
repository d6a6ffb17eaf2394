/*
 * TimerTask that makes its SubscriptionState re-query the billing inventory each time the timer
 * scheduled by that state fires.
 */
package com.elmelia.subscriptions;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final SubscriptionState owner;

	RefreshTimerTask(SubscriptionState owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.refreshInventory();
	}
}
