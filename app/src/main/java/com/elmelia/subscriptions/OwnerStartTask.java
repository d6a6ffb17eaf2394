/*
 * Runnable that calls startSubscriptionFlow; SubscriptionFlow.start hands it to TaskRunner.
 */
package com.elmelia.subscriptions;

class OwnerStartTask implements Runnable {
	final SubscriptionFlow owner;

	OwnerStartTask(SubscriptionFlow owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.startSubscriptionFlow();
	}
}
