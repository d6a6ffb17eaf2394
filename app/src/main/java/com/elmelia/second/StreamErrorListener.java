/*
 * Forwards a streaming connection's disconnect callback to the provider, which tears down the
 * subscription and marks its monitor Disconnected; EwsFolderProvider.subscribe registers it
 * through addOnDisconnect.
 */
package com.elmelia.second;

import microsoft.exchange.webservices.data.ISubscriptionErrorDelegate2;
import microsoft.exchange.webservices.data.ISubscriptionErrorEventArgs;

class StreamErrorListener implements ISubscriptionErrorDelegate2 {
	final EwsFolderProvider provider;

	StreamErrorListener(EwsFolderProvider provider) {
		this.provider = provider;
	}

	/* (non-Javadoc)
	 * @see microsoft.exchange.webservices.data.ISubscriptionErrorDelegate2#subscriptionErrorDelegate(java.lang.Object, microsoft.exchange.webservices.data.ISubscriptionErrorEventArgs)
	 */
	@Override
	public void subscriptionErrorDelegate(Object arg0, ISubscriptionErrorEventArgs arg1) {
		provider.onSubscriptionError();
	}
}
