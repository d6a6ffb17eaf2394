/*
 * Queued task that runs clearPair for one account and folder, so the clear is ordered with other
 * notification work on the queue.
 */
package com.elmelia.notifications;

class ClearPairTask implements Runnable {

	final NotificationController owner;
	private final String account;
	private final String folder;

	ClearPairTask(NotificationController owner, String account, String folder) {
		this.owner = owner;
		this.account = account;
		this.folder = folder;
	}

	@Override
	public void run() {
		owner.clearPair(account, folder);
	}

}
