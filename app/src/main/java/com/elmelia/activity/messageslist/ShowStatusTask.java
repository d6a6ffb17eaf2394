/*
 * Task created by MessageListEvents.postStatus for a matching account and folder; it passes the
 * text to the listener as a sync message.
 */
package com.elmelia.activity.messageslist;

class ShowStatusTask implements Runnable {
	final MessageListEvents owner;
	private final String status;

	ShowStatusTask(MessageListEvents owner, String status) {
		this.owner = owner;
		this.status = status;
	}

	@Override
	public void run() {
		owner.listener.showSyncMessage(status);
	}
}
