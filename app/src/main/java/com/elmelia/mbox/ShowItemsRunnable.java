/*
 * Posted by LoadItemsRunnable to hand the loaded list to the presenter's showItems.
 */
package com.elmelia.mbox;

import java.util.List;

class ShowItemsRunnable implements Runnable {

	final LoadItemsRunnable owner;

	ShowItemsRunnable(LoadItemsRunnable owner, List items) {
		this.owner = owner;
		this.items = items;
	}

	private final List items;

	public void run() {
		owner.owner.showItems(items);
	}
}
