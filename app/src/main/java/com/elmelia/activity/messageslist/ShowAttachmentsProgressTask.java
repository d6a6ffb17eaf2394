/*
 * Carries the values of one progress callback from AttachmentsEventForwarder and passes them,
 * fixed at construction, to the listener's setAttachmentsProgress.
 */
package com.elmelia.activity.messageslist;

class ShowAttachmentsProgressTask implements Runnable {
	final AttachmentsEventForwarder forwarder;
	private final int progress;
	private final int max;

	ShowAttachmentsProgressTask(AttachmentsEventForwarder forwarder, int progress, int max) {
		this.forwarder = forwarder;
		this.progress = progress;
		this.max = max;
	}

	@Override
	public void run() {
		forwarder.owner.listener.setAttachmentsProgress(progress, max);
	}
}
