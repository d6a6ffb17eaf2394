/*
 * Queued task that hands one request to NotificationController.showNotification, keeping posts in
 * queue order with the clear tasks.
 */
package com.elmelia.notifications;

class PostRequestTask implements Runnable {

	final NotificationController owner;
	private final NotificationRequest request;

	PostRequestTask(NotificationController owner, NotificationRequest request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		owner.showNotification(request);
	}

}
