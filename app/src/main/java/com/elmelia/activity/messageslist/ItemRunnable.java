/*
 * Calls the fragment's onPageHidden through the listener's owner.
 */
package com.elmelia.activity.messageslist;

class ItemRunnable implements Runnable {
	final ItemListener owner;

	ItemRunnable(ItemListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.onPageHidden();
	}
}
