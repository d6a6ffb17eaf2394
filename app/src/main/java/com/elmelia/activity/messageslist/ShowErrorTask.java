/*
 * Task created by MessageListEvents.postException for a matching account and folder; it hands the
 * exception to the listener's showSyncError.
 */
package com.elmelia.activity.messageslist;

class ShowErrorTask implements Runnable {
	final MessageListEvents owner;
	private final Exception ex;

	ShowErrorTask(MessageListEvents owner, Exception ex) {
		this.owner = owner;
		this.ex = ex;
	}

	@Override
	public void run() {
		owner.listener.showSyncError(ex);
	}
}
