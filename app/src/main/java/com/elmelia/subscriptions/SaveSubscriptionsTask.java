/*
 * Transaction body that SubscriptionState.saveSubscriptions passes to store.runInTransaction.
 */
package com.elmelia.subscriptions;

import java.util.List;

class SaveSubscriptionsTask implements Runnable {
	final SubscriptionState owner;
	private final List subscriptions;

	SaveSubscriptionsTask(SubscriptionState owner, List subscriptions) {
		this.owner = owner;
		this.subscriptions = subscriptions;
	}

	@Override
	public void run() {
		// load runs before saveAll, and both run inside the one transaction.
		owner.store.load();
		owner.store.saveAll(subscriptions);
	}
}
