/*
 * Runnable posted by ContactsRefreshListener; it reaches the activity through the listener's owner
 * and refreshes the error bar.
 */
package com.elmelia.activity.messagecompose;

class ContactsRefreshTask implements Runnable {
	final ContactsRefreshListener owner;

	ContactsRefreshTask(ContactsRefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.refreshErrorBar();
	}
}
