/*
 * Queued task that runs NotificationController.clearAccount for one account.
 */
package com.elmelia.notifications;

class ClearAccountTask implements Runnable {

	final NotificationController owner;
	private final String account;

	ClearAccountTask(NotificationController owner, String account) {
		this.owner = owner;
		this.account = account;
	}

	@Override
	public void run() {
		owner.clearAccount(account);
	}

}
