/*
 * Runnable posted by DeliveryStatusLoader that hands the loaded list to the loader's view through
 * owner.owner.showDispositions.
 */
package com.elmelia.deliverystatus;

import java.util.List;

class DeliveryStatusUpdater implements Runnable {

	final DeliveryStatusLoader owner;
	private final List items;

	DeliveryStatusUpdater(DeliveryStatusLoader owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void run() {
		owner.owner.showDispositions(items);
	}

}
