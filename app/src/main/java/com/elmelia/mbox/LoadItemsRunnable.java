/*
 * Calls the presenter's loadItems, keeps the result in its items field, and posts the result to
 * showItems.
 */
package com.elmelia.mbox;

import java.util.List;

class LoadItemsRunnable implements Runnable {

	final ImportPresenter owner;

	LoadItemsRunnable(ImportPresenter owner) {
		this.owner = owner;
	}

	public void run() {
		final List<Object> items = owner.loadItems();
		owner.items = items;
		owner.post(new ShowItemsRunnable(this, items));
	}
}
