/*
 * Listener type whose onChanged is published by SubscriptionState.notifyChanged through
 * BillingHelper.eventBus.
 */
package com.elmelia.subscriptions;

public interface Refreshable {
	public void onChanged();
}
