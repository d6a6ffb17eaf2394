/*
 * Forwards each message id event to DeliveryStatusView.onAccountChanged, which reloads only when
 * the id matches the bound one.
 */
package com.elmelia.deliverystatus;

import com.elmelia.dsn.MessageIdListener;

class DeliveryStatusListener implements MessageIdListener {

	final DeliveryStatusView owner;

	DeliveryStatusListener(DeliveryStatusView owner) {
		this.owner = owner;
	}

	@Override
	public void onMessageId(String id) {
		owner.onAccountChanged(id);
	}

}
