/*
 * Queued task that runs clearAllAccounts on the notification controller.
 */
package com.elmelia.notifications;

class ClearAllTask implements Runnable {

	final NotificationController owner;

	ClearAllTask(NotificationController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.clearAllAccounts();
	}

}
