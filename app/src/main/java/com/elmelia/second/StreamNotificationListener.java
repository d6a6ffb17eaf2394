/*
 * Relays each notification from the inbox streaming subscription to the provider as an account
 * notification under the fixed inbox key, logging it first; the event arguments are ignored, so
 * every Modified event produces one notifyAccount call.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;

import microsoft.exchange.webservices.data.INotificationEventArgs;
import microsoft.exchange.webservices.data.INotificationEventDelegate2;

class StreamNotificationListener implements INotificationEventDelegate2 {
	final EwsFolderProvider provider;

	StreamNotificationListener(EwsFolderProvider provider) {
		this.provider = provider;
	}

	/* (non-Javadoc)
	 * @see microsoft.exchange.webservices.data.INotificationEventDelegate2#notificationEventDelegate(java.lang.Object, microsoft.exchange.webservices.data.INotificationEventArgs)
	 */
	@Override
	public void notificationEventDelegate(Object arg0, INotificationEventArgs arg1) {
		Track.me("Sync", "ews. notification event.");
		provider.notifyAccount("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}
}
