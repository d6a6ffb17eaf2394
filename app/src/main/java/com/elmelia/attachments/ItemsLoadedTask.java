/*
 * Runnable that hands the captured list to the controller's addItems, which appends entries and
 * fires one refresh.
 */
package com.elmelia.attachments;

import java.util.List;

class ItemsLoadedTask implements Runnable {
	final ItemsLoadedHandler handler;
	private final List items;

	ItemsLoadedTask(ItemsLoadedHandler handler, List items) {
		this.handler = handler;
		this.items = items;
	}

	@Override
	public void run() {
		handler.controller.addItems(items);
	}
}
