/*
 * Reports a dropped or failed streaming connection to EwsStore, which then closes the connection
 * and subscription and marks its monitor Disconnected.
 */
package com.elmelia.second;

import microsoft.exchange.webservices.data.StreamingSubscriptionConnection;
import microsoft.exchange.webservices.data.SubscriptionErrorEventArgs;

class SubscriptionErrorListener implements StreamingSubscriptionConnection.ISubscriptionErrorDelegate {
	final EwsStore store;

	SubscriptionErrorListener(EwsStore store) {
		this.store = store;
	}

	@Override
	public void subscriptionErrorDelegate(Object sender, SubscriptionErrorEventArgs args) {
		store.onSubscriptionLost();
	}
}
