/*
 * Runnable posted to the host that starts a fresh background disposition load for its view.
 */
package com.elmelia.deliverystatus;

class DeliveryStatusRefresher implements Runnable {

	final DeliveryStatusView owner;

	DeliveryStatusRefresher(DeliveryStatusView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loadDispositions();
	}

}
