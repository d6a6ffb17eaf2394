/*
 * Forwards each streaming notification to EwsStore as a status update with the fixed id, without
 * reading the event details.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;

import microsoft.exchange.webservices.data.NotificationEventArgs;
import microsoft.exchange.webservices.data.StreamingSubscriptionConnection;

class NotificationListener implements StreamingSubscriptionConnection.INotificationEventDelegate {
	final EwsStore store;

	NotificationListener(EwsStore store) {
		this.store = store;
	}

	@Override
	public void notificationEventDelegate(Object sender, NotificationEventArgs args) {
		Track.me("Sync", "ews. notification event.");
		store.updateStatus("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
	}
}
